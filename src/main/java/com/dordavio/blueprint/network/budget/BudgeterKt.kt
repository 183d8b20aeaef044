/*
 * Provides helpers for Budgeter: the cache file path for a meter type, placeholder values, and
 * JSON helpers that read numbers with fallbacks and reorder rate arrays. The Gson and org.json
 * overloads of valueOrElse differ: the first returns a Double, while the second returns the raw
 * value for the caller to cast.
 */
@file:JvmName("BudgeterKt")

package com.dordavio.blueprint.network.budget

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dordavio.blueprint.commons.usage.SummationData
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.cycles.BillingCycle
import com.dordavio.blueprint.cycles.JodaCycle
import com.dordavio.blueprint.mqttdevices.device.metadata.Type

import org.joda.time.Hours
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A path is built only when the meter store has a deviceId, and the directory is chosen by the
 * store's externalId rather than by the deviceId.
 */
internal fun dataFile(metertype: Type) : String {

    val store: JodaCycle.MeterStore = JodaCycle.meterInfoFor(metertype)

    store.deviceId?.let {
        val dir = JodaCycle.meterCacheDirectory(store.externalId)
        return dir + "/calculator_data"
    }

    return ""
}

internal fun nullInfo():  BudgetInfo {
    return Budgeter.nullInfo
}

internal fun nullSummationData(): SummationData {
    return SummationData(ArrayList(),ArrayList(),0.0,-1,null,null,0.0)
}

//
// helpers
//

private fun nullPair(): Pair<JsonObject, JsonObject>? {
    return null
}

private fun JSONArray.take(position: Int): JSONObject? {
    return this.optJSONObject(position)
}

internal fun JsonObject.valueOrElse(key: String, fallback: Double): Double {
    // A key that is present goes to asDouble even when its value is JSON null or non-numeric, so
    // only a missing key selects the fallback.
    return if (this.has(key)) this.get(key).asDouble else fallback
}

internal fun JSONObject.valueOrElse(key: String, fallback: Any): Any {
    return if (this.has(key)) this.opt(key) else fallback
}

@Throws(JSONException::class)
private fun JSONArray.toList(): List<JSONObject> {
    val retval = ArrayList<JSONObject>()
    (0..this.length()-1).forEach {
        retval.add(this.getJSONObject(it))
    }
    return retval
}

private fun List<JSONObject>.toArray(): JSONArray {
    val array = JSONArray()

    forEach {
        array.put(it)
    }
    return array
}

private fun List<JsonElement>.toArray() : JsonArray {
    val array = JsonArray()

    forEach {
        array.add(it)
    }
    return array
}

internal fun JsonArray.sortByKey(key: String) : JsonArray
{
    val list = ArrayList<JsonObject>()
    this.forEach {
        list.add(it.asJsonObject)
    }

    // Missing keys sort as 0.0 and the ascending order is reversed, so Units 100, 300, 200 come
    // back as 300, 200, 100.
    return Gson().toJsonTree(list.sortedBy { it.valueOrElse(key, 0.0) }.reversed()).asJsonArray
}

private fun SummationData.toBudgetSpec(cycle: BillingCycle) : JsonArray
{
    val array = JsonArray()
    val hours = Hours.hoursBetween(cycle.startDate, DateUtil.getCurrentTime())

    (0..hours.hours-1).forEach {
        if(usageValues[it] > 0.0) {
            val obj = JsonObject()
            obj.addProperty("d", DateUtil.getHistoricalDataDateFormat(cycle.startDate.plusHours(it)))
            obj.addProperty("u", usageValues[it])
            array.add(obj)
        }
    }

    return array.sortedBy { "d" }.toArray()
}
