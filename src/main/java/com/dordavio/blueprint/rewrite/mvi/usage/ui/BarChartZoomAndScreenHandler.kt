/*
 * Updates the fragment's bar chart compound view from a pair of async states: the zoom state and
 * the usage screen state. The zoom state alone decides whether the cancel-zoom control is reset or
 * hidden. A successful usage screen, together with values read synchronously from the view model
 * state, supplies the chart's bar data, period selection, bar listeners and weather. Bar data,
 * listeners and weather are pushed only while no zoom request has started, so a zoomed chart is
 * left as it is.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreen
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.ZoomUsageScreen
import com.dordavio.blueprint.rewrite.mvi.weather.domain.toBarChartWeatherList
import com.dordavio.blueprint.rewrite.widgets.BarChart
import kotlin.jvm.functions.Function2

internal class BarChartZoomAndScreenHandler(
    private val fragment: UsageFragment
) : Function2<Async<ZoomUsageScreen>, Async<UsageScreen>, Unit> {

    override fun invoke(zoomUsage: Async<ZoomUsageScreen>, usageScreen: Async<UsageScreen>) {
        // Success calls cancelZoom and Uninitialized hides the control; Loading and Fail leave the
        // control as it is.
        if (zoomUsage is Success) {
            fragment.barChartCompoundView.cancelZoom()
        } else if (zoomUsage is Uninitialized) {
            fragment.barChartCompoundView.hideCancelZoom()
        }

        if (usageScreen is Success) {
            val period = withState(fragment.brainStemUsageViewModel) {
                // Each known interval maps to its matching over-period comparison, and any other
                // interval falls back to week over week; currentRequests() must be non-null or the
                // !! throws.
                when (it.currentRequests()!!.periodRequest.interval) {
                    IntervalConstants.day -> BarChart.PeriodSelection.DAY_OVER_DAY
                    IntervalConstants.week -> BarChart.PeriodSelection.WEEK_OVER_WEEK
                    IntervalConstants.month -> BarChart.PeriodSelection.MONTH_OVER_MONTH
                    IntervalConstants.bill -> BarChart.PeriodSelection.BILL_OVER_BILL
                    else -> BarChart.PeriodSelection.WEEK_OVER_WEEK
                }
            }
            usageScreen().also { usageScreenData ->
                with(usageScreenData) {
                    val allData = barGraphData
                    val wholeHomeThing = things.wholeHome
                    // Each value comes from its own withState read; showCost, currentRequests and
                    // intervalChanged must be non-null, while billingCyclePeriods is passed on
                    // without a null check.
                    val showCost = withState(fragment.brainStemUsageViewModel) { it.showCost()!! }
                    val currentRequests =
                        withState(fragment.brainStemUsageViewModel) { it.currentRequests()!! }
                    val intervalChanged = withState(fragment.brainStemUsageViewModel) { it.intervalChanged()!! }
                    val billingCycles =
                        withState(fragment.brainStemUsageViewModel) { it.billingCyclePeriods() }

                    if (barGraphData.isNotEmpty() && zoomUsage is Uninitialized) {
                        // Preselect the bar that starts where the whole-home breakdown period starts
                        val barIndex = if (zoomUsage is Uninitialized) {
                            // indexOfFirst gives -1 when no bar starts at the breakdown start; for
                            // example, bars starting at 0, 100 and 200 against a breakdown
                            // starting at 150 give -1. getValue requires the whole-home key in
                            // both maps.
                            barGraphData.getValue(wholeHomeThing).indexOfFirst {
                                it.startTime == breakdownData.getValue(wholeHomeThing).startTime
                            }
                        } else -1

                        fragment.barChartCompoundView.setData(bars, usageTarget, period, showCost, currentRequests.periodRequest.interval, intervalChanged, false, barIndex)
                        // The lambdas capture this screen data and the request and billing-cycle
                        // values read above, so selections and taps act on this snapshot until
                        // setBarIndexListener is called again.
                        fragment.barChartCompoundView.setBarIndexListener(
                            BarChart.SimpleOnBarIndexListener(
                                onSelectedIndex = { index ->
                                    BarIndexSelectedAction(
                                        fragment,
                                        this,
                                        currentRequests,
                                        billingCycles,
                                        index = index
                                    )
                                },
                                onClearedIndex = { BarIndexClearedAction(fragment) },
                                onTappedIndex = { index ->
                                    BarIndexTappedAction(
                                        fragment,
                                        allData,
                                        wholeHomeThing,
                                        index = index
                                    )
                                }
                            )
                        )
                    }

                    if (barGraphData.isNotEmpty() && zoomUsage is Uninitialized) {
                        // Each weather entry is averaged first, and then the whole list is
                        // converted into the chart's weather format.
                        fragment.barChartCompoundView.showBarGraphWeather(
                            weatherList.map {
                                it.toAveragedWeather()
                            }.toBarChartWeatherList()
                        )
                    }
                }
            }
        }
    }
}
