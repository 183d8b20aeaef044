/*
 * Groups a year's BillingCycles for serialization and keeps a shared meter type in step across all
 * of them.
 */
package com.dordavio.blueprint.cycles

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dordavio.blueprint.mqttdevices.device.metadata.Type

class YearlyCycle {

    @SerializedName("year")
    internal val year: Int? = null

    /**
     * Throws NullPointerException when no year was deserialized.
     */
    fun getYear(): Int = year!!

    var type: Type = Type.ELECTRIC_METER_AMI
        set(value) {
            field = value
            // Only the cycles present at this moment are updated; cycles added later keep their
            // own type.
            cycles.forEach { it.type = value }
        }

    @SerializedName("cycles") val cycles: MutableList<BillingCycle> = mutableListOf()

    fun hasCycle(cycle: BillingCycle): Boolean {
        if (cycles.isEmpty()) return false
        // BillingCycle doesn't override equals, so this matches only the same instance, not an
        // equal date range.
        return cycles.find { it == cycle } != null
    }

    val first: BillingCycle? get() = cycles.firstOrNull()
    val last: BillingCycle? get() = cycles.lastOrNull()

    fun toJson(): JsonObject {
        return JsonObject().apply {
            addProperty("year", getYear())
            addProperty("type", type.getName())
            val c = JsonArray()
            cycles.forEach { c.add(it.toJson()) }
            add("cycles", c)
        }
    }

    override fun toString(): String {
        return "YearlyCycle:{year=$year, cycles=${cycles.size}}"
    }
}
