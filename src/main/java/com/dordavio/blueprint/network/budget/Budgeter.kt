/*
 * Builds a BudgetInfo for one meter type and billing cycle as a single Maybe chain. First it gets
 * calculator data, from the local cache when that already holds the high deviation key and from
 * the API otherwise, and writes it back to the cache. The deviation bounds go into local vars that
 * later steps read. A second API call returns rate steps, from which a scaled rate is derived and
 * stored through NetworkFeatureConfigWrapper. A missing meter or cycle id short-circuits to the
 * shared nullInfo placeholder.
 */
package com.dordavio.blueprint.network.budget

import android.util.Log

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dordavio.blueprint.commons.rx.RxHelpers
import com.dordavio.blueprint.commons.usage.ReportType
import com.dordavio.blueprint.commons.usage.SummationData
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.commons.utils.JsonHelper
import com.dordavio.blueprint.cycles.BillingCycle
import com.dordavio.blueprint.cycles.JodaCycle
import com.dordavio.blueprint.domain.usage.UsageTarget
import com.dordavio.blueprint.files.FileWriter
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.network.PowerCore

import io.reactivex.Maybe

import rx.functions.Action1

class Budgeter {

    companion object {

        private val RATES = "Rates"
        private val UNITS = "Units"
        private val TOTAL = "Total"
        private val LOW_DEV = "LowPercentageDeviation"
        private val HIGH_DEV = "HighPercentageDeviation"

        /**
         * Errors from either API call are replaced by an empty JsonObject: deviations then read as
         * 0, and a result without Rates becomes nullInfo.
         */
        @JvmStatic
        fun calculate(cycle: BillingCycle, data: SummationData, type: Type, target: UsageTarget)
                : Maybe<BudgetInfo> {

            // the situation where we don't have an associated meter and metertype we're trying to track ...
            if (!JodaCycle.haveMeterFor(type)) {
                Log.d("BUDGET", "Don't have a meter tracked for $type")
                return Maybe.just(nullInfo())
            }

            val cycleId = cycle.cycleId
            if (cycleId == null) {
                Log.d("BUDGET", "invalid cycleId -- bailing out")
                return Maybe.just(nullInfo())
            }

            val parsedCycleId = cycleId.toInt()
            val deviceId = JodaCycle.meterInfoFor(type).deviceId?.toInt() ?: -1

            var try1 : Maybe<JsonObject>
            // These are written inside the try2 lambda and read in try5, which works because try5
            // runs only after try2 has emitted within the same chain.
            var low:Double? = 0.0
            var high:Double? = 0.0

            // try to fetch data from cache
            val cachedData = FileWriter.getDataAsJson(dataFile(type))
            // A cache is used only if it already holds HIGH_DEV; otherwise a fresh fetch is made.
            try1 = if (  cachedData != null ) {
                if (cachedData.asJsonObject.has(HIGH_DEV)) {
                    Log.d("BUDGET", "using cache")
                    Maybe.just(cachedData.asJsonObject)
                } else {
                    PowerCore.apiClient().getCalculatorData(deviceId, cycle.cycleId).onErrorReturnItem(JsonObject())
                }
            } else {
                // fetch from server instead
                PowerCore.apiClient().getCalculatorData(deviceId, parsedCycleId).onErrorReturnItem(JsonObject())
            }

            val try2 = try1.flatMap { values ->
                Log.d("BUDGET", values.toString())
                val json = JsonHelper.toJSONObject(values)
                FileWriter.saveData(dataFile(type), json.toString())
                        .subscribe(RxHelpers.ignored0(), Action1<Throwable> { it.printStackTrace() })
                // Absent keys fall back to 0, so an empty object from a failed call gives 0.0 for
                // both bounds.
                low = (json.valueOrElse(LOW_DEV, 0) as Number).toDouble()
                high = (json.valueOrElse(HIGH_DEV, 0) as Number).toDouble()
                Maybe.just(nullSummationData())
            }

            val try4 = try2.flatMap { _ : SummationData ->
                val usageData = Maybe.just(JsonObject())
                PowerCore.apiClient().calculate(deviceId, cycle.cycleId, ReportType.DAILY.id, true, JsonArray()).onErrorReturn { JsonObject() }
            }

            val try5 = try4.flatMap { result: JsonObject ->
                val rates = result.getAsJsonArray(RATES)
                if (rates != null) {

                    // sortByKey orders descending, so index 0 is the rate step with the largest
                    // Units value.
                    val sortedRates = rates.sortByKey(UNITS).get(0).asJsonObject
                    val firstRateStep = sortedRates.valueOrElse(UNITS, 0.0)
                    val total = result.valueOrElse(TOTAL, 0.0)
                    // Scales summed usage by Total over that step's Units, so data.total 150,
                    // Total 60 and Units 300 give 150 × 0.2 = 30.
                    val newRate = data.total.times(total.div(firstRateStep))
                    val bi = BudgetInfo(type, cycle, data, target, high, low, firstRateStep,newRate,total)

                    Maybe.just(bi)
                } else {
                    Maybe.just(nullInfo())
                }
            }

            return try5.map { budgeInfo ->
                if (budgeInfo != nullInfo) {
                    budgeInfo.rate?.let {
                        NetworkFeatureConfigWrapper.setCalculatedRate(type, it)
                    }
                }
                budgeInfo
            }
        }

        /**
         * This is built once when the companion is initialised, so its BillingCycle keeps the time
         * of that moment, not of each call.
         */
        @JvmStatic
        val nullInfo : BudgetInfo = BudgetInfo(null, BillingCycle(DateUtil.getCurrentTime()), null, null, null, null,  null, null, null)
    }
}
