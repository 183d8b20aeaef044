/*
 * Describes one meter as read by Gson from server JSON under the serialized keys, and implements
 * Serializable for Java serialization. The unit is kept as a raw string, which unitOfMeasureKind
 * turns into the enum each time it is read.
 */
package com.dordavio.blueprint.apiclient.models.access

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Meter : Serializable {
    @SerializedName("AccountNumber")
    var accountNumber: String? = null

    @SerializedName("BillingCycleId")
    var billingCycleId: Int? = null

    @SerializedName("DeviceId")
    var deviceId: Int = 0

    @SerializedName("ExternalMeterId")
    var externalId: String? = null

    @SerializedName("IsAMI")
    var isAmi: Boolean = false

    @SerializedName("IsPrimary")
    var isPrimary: Boolean = false

    @SerializedName("MeterType")
    var meterType: String? = null

    @SerializedName("PanID")
    var panId: String? = null

    @SerializedName("UnitMultiplier")
    var unitMultiplier: Double? = null

    @SerializedName("UnitOfMeasure")
    var unitOfMeasure: String? = null

    enum class UnitOfMeasure private constructor(private val desc: String) {
        KWH("kWh"),
        WH("Wh"),
        CF("cf"),
        CM("cm");

        companion object {

            /**
             * Exact, case-sensitive match on desc: "kWh" gives KWH, while "KWH", an unknown unit
             * or null gives null.
             */
            fun lookup(name: String?): UnitOfMeasure? {
                for (unit in UnitOfMeasure.values()) {
                    if (unit.desc == name) {
                        return unit
                    }
                }

                return null
            }
        }
    }


    /**
     * Recomputed on every get, so a new unitOfMeasure string is reflected at once.
     */
    val unitOfMeasureKind: UnitOfMeasure?
        get() = UnitOfMeasure.lookup(unitOfMeasure)
}
