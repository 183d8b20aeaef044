/*
 * Builds MinuteSummationData from a combined array: element 0 is the minute list and element 1 the
 * hourly list. Per-hour average bars are added only when the screen state is a loaded Success and
 * time-of-use is enabled, otherwise they stay empty. A minute list shorter than 1440 first goes
 * through handleMissingDayLightSavingHour.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.core.handleMissingDayLightSavingHour
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.widgets.mapToRealTimeData
import com.dordavio.blueprint.rewrite.widgets.toHourlyAverageBar

class AggregateMinuteSummation(
    private val outer: AggregateDialDataUpdate,
    private val currentPeriodRequest: BrainStemUsageRequest
) : io.reactivex.functions.Function<Array<Any>, MinuteSummationData> {
    override fun apply(it: Array<Any>): MinuteSummationData {
        var costData: List<DrawableCostBarsContainer.BarContainer> = listOf()
        var aggregateCostApproximation: List<CostBarChart.DayData> = listOf()

        outer.viewModel.withState { state ->
            if (state.usageScreen is Success) {
                val usageScreen = state.usageScreen.invoke()!!
                val wholeHome = usageScreen.things.wholeHome
                costData = usageScreen.breakdownData.getValue(wholeHome).costContainers

                val breakdownData = usageScreen.breakdownData

                // touEnabled() must return non-null here, or the !! throws.
                if (state.touEnabled()!!) {
                    // Element 1 is only needed on this path, so the array must carry it whenever
                    // time-of-use is on.
                    val localHourlyData = it[1] as List<DomainUsage>

                    // A null totalUnit counts as 1.0 while comparing. With totals [null, 0.4] the
                    // null entry wins, its totalUnit is null, and the result falls back to 1.0. An
                    // empty list also gives 1.0.
                    val sessionMaxValue = localHourlyData.maxByOrNull { domainUsage -> domainUsage.totalUnit ?: 1.0 }?.totalUnit ?: 1.0 //total unit may be null
                    aggregateCostApproximation = localHourlyData.map {
                        toHourlyAverageBar(
                            usage = it,
                            sessionMaxValue = sessionMaxValue,
                            maxFill = breakdownData.getValue(wholeHome).costContainers
                        )
                    }
                }
            }
        }

        var fillMinuteData: List<DomainUsage> = listOf()

        val minuteData = it.first() as List<DomainUsage>

        // fewer than a full day of minutes
        if (minuteData.size < 1440) {
           // For example, 1380 minutes (one hour short) are adjusted using the request, while 1440
           // or more are kept as they are.
           fillMinuteData = minuteData.handleMissingDayLightSavingHour(currentPeriodRequest)
        }

        // minutes and minuteRealTimeData always come from the same list, so the two stay aligned.
        val data = MinuteSummationData(
            minutes = if (minuteData.size < 1440) fillMinuteData else minuteData,
            minuteRealTimeData = if (minuteData.size < 1440) mapToRealTimeData(fillMinuteData) else mapToRealTimeData(minuteData) ,
            averageHourlyApproximation = aggregateCostApproximation
        )

        return data
    }
}
