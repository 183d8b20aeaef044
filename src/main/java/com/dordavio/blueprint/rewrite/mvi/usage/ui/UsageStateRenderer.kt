/*
 * Draws a UsageScreenState onto the views of a UsageFragment and is called with each new state.
 * Preferences and upsell flags update on every call, but nothing else is drawn until usageScreen
 * is Success. After that it updates, in order: period navigation, the period bar chart, the bottom
 * sheet controller, the dial and real-time chart (day intervals only), the active thing's
 * overlays, and finally the zoomed bar chart. Later steps overwrite earlier ones.
 * controller.setData can run twice, the dial totals set for the whole home are replaced by the
 * active thing's, and the zoom step replaces the bar data and listener.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.core.isToday
import com.dordavio.blueprint.rewrite.mvi.usage.domain.BrainStemBottomSheetData
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDemandRateChargeDetailCard
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import com.dordavio.blueprint.rewrite.mvi.weather.domain.toBarChartWeatherList
import com.dordavio.blueprint.rewrite.usage.usageToSpending
import com.dordavio.blueprint.rewrite.widgets.BarChart
import com.dordavio.blueprint.rewrite.widgets.DemandRateOverlay
import com.dordavio.blueprint.rewrite.widgets.DialState
import com.dordavio.blueprint.rewrite.widgets.RealTimeDataPoint

import org.joda.time.DateTime

/**
 * Implements (UsageScreenState) -> Unit, so it can be passed wherever a state observer function is
 * expected. It keeps no state of its own and writes only to the fragment it holds.
 */
internal class UsageStateRenderer(
    val usageFragment: UsageFragment
) : (UsageScreenState) -> Unit {

    /**
     * Once usageScreen is Success, currentRequests, showCost, intervalChanged and enableFilters
     * are read with invoke()!!. If any of them is null at that point, the render throws
     * NullPointerException.
     */
    override fun invoke(usageScreenState: UsageScreenState) {
        usageFragment.apply {
            // This sits before the Success check, so it runs for loading and failed states too.
            updateSharedPreferences()

            controller.showUpSellCard = showUpSellCard()
            // showUpSellCard() is evaluated a second time here. The test variant gets
            // upsellUserJourney only when the card is shown, and null otherwise.
            controller.showUpSellCardTest = if (showUpSellCard()) upsellUserJourney else null

            // render only once the screen data has loaded
            if (usageScreenState.usageScreen is Success) {
                // bill stays null until billingCyclePeriods loads. The drag listener receives it
                // as bill.orEmpty(), while generateActiveThingData receives it as is, possibly
                // null.
                val bill = if (usageScreenState.billingCyclePeriods is Success) {
                    usageScreenState.billingCyclePeriods.invoke()
                } else null

                val weather = usageScreenState.usageScreen.invoke().weatherList
                val usageScreen = usageScreenState.usageScreen.invoke()
                val request = usageScreenState.currentRequests.invoke()!!
                val barGraphData = usageScreen.barGraphData
                val breakdownData = usageScreen.breakdownData
                // wholeHome is the key for every getValue lookup below. getValue throws
                // NoSuchElementException if barGraphData or breakdownData lacks it.
                val wholeHome = usageScreen.things.wholeHome

                // With no active filter this sets selectedId to null.
                controller.selectedId = usageScreenState.activeFilter.invoke()?.uuid
                realTimeChart.showCost = usageScreenState.showCost.invoke()!!

                // Only bill intervals pass an end date; every other interval passes null. The
                // third argument is true whenever a filter thing is active.
                periodController.dateChanged(
                    request.periodRequest.startDate.toDateTime(),
                    request.periodRequest.interval,
                    usageScreenState.activeFilter.invoke() != null,
                    if (request.periodRequest.interval == IntervalConstants.bill)
                        request.periodRequest.endDate.toDateTime() else null
                )

                // Forward navigation is disabled when the shown range ends after the start of
                // today. An active zoom request's end date takes precedence over the period's.
                // Example: a range ending at tomorrow's midnight is after today's midnight, so
                // navigation is disabled. One ending exactly at today's midnight is not after it,
                // so navigation stays enabled.
                if (usageScreenState.zoomRequest.invoke() != null) {
                    if (usageScreenState.zoomRequest.invoke()!!.zoomPeriodRequest.endDate.toDateTime()
                            .isAfter(DateTime.now().withTimeAtStartOfDay())
                    ) {
                        periodController.disableForwardNav()
                    } else {
                        periodController.enableForwardNav()
                    }
                } else if (request.periodRequest.endDate.toDateTime()
                        .isAfter(DateTime.now().withTimeAtStartOfDay())
                ) {
                    periodController.disableForwardNav()
                } else {
                    periodController.enableForwardNav()
                }
                // Show estimate button?
                barChartCompoundView.showEstimate = isCurrentPeriod(
                    request.periodRequest.interval,
                    request.periodRequest.startDate.toDateTime(),
                    request.periodRequest.endDate.toDateTime()
                )
                // Assign bars list
                if (!usageScreen.barGraphData.isEmpty()) {
                    // Without a zoom, this is the position of the whole-home bar whose startTime
                    // equals the breakdown's startTime, or -1 if none matches. In any zoom state
                    // (Loading, Success or Fail) it is fixed at 1. The dial reads bars through
                    // getOrNull with this index, so -1 yields zero totals.
                    val indexToHighlight = if (usageScreenState.zoomRequest is Uninitialized) {
                        barGraphData.getValue(wholeHome).indexOfFirst {
                            it.startTime == breakdownData.getValue(wholeHome).startTime
                        }
                    } else {
                        1
                    }

                    // Without a zoom the chart shows the period's bars, the highlighted one
                    // selected; a settled bar becomes the period.
                    if (usageScreenState.zoomRequest is Uninitialized) {
                        // The interval picks the chart's comparison mode. Any interval other than
                        // day, month or bill falls back to WEEK_OVER_WEEK.
                        barChartCompoundView.setData(
                            usageScreen.bars,
                            usageScreen.usageTarget,
                            when (request.periodRequest.interval) {
                                IntervalConstants.day -> BarChart.PeriodSelection.DAY_OVER_DAY
                                IntervalConstants.month -> BarChart.PeriodSelection.MONTH_OVER_MONTH
                                IntervalConstants.bill -> BarChart.PeriodSelection.BILL_OVER_BILL
                                else -> BarChart.PeriodSelection.WEEK_OVER_WEEK
                            },
                            usageScreenState.showCost.invoke()!!,
                            request.periodRequest.interval,
                            usageScreenState.intervalChanged.invoke()!!,
                            selectedIndex = indexToHighlight
                        )
                        // A settled index is mapped to the whole-home bar. getOrNull drops
                        // out-of-range indexes instead of throwing. Drags go to
                        // BarChartSelectionListener and usage-target taps to
                        // UsageTargetIconListener, and both are given this renderer.
                        barChartCompoundView.setBarIndexListener(BarChart.SimpleOnBarIndexListener(doOnIndexSettled = { index ->
                            barGraphData.getValue(wholeHome).getOrNull(index)?.let { brainStemUsageViewModel.onBarTouched(it) }
                        }, doOnIndexDrag = BarChartSelectionListener(this@UsageStateRenderer, usageScreen, request, bill.orEmpty()),
                            doOnUsageTargetClicked = UsageTargetIconListener(this@UsageStateRenderer)))
                        // Each weather entry is averaged before being converted to the chart's
                        // weather list.
                        barChartCompoundView.showBarGraphWeather(weather.map { it.toAveragedWeather() }.toBarChartWeatherList())
                    }

                    // The year-over-year comparison is passed only for month and bill intervals,
                    // and is null otherwise.
                    val yearOverYearComparison =
                        if (request.periodRequest.interval == IntervalConstants.month || request.periodRequest.interval == IntervalConstants.bill)
                            usageScreen.yearOverYearComparison else null

                    // Assign data to bottom sheet
                    bottomSheetData =
                        BrainStemBottomSheetData(
                            breakdownData.getValue(wholeHome),
                            breakdownData.getValue(wholeHome).forecast?.totalUnit,
                            usageScreen.usageTarget, usageScreen.thingTypes,
                            breakdownData
                                .minus(wholeHome)
                                .filter { it.value.totalUnit ?: 0.0 >= .1 },// skip things whose usage is below 0.1
                            yearOverYearComparison,
                            false,
                            DomainDemandRateChargeDetailCard.mock()
                        )
                    // Only the first element of the enableFilters pair is read. The filter
                    // animation is played on every loaded render, in one direction or the other.
                    if (usageScreenState.enableFilters.invoke()!!.first) {
                        periodController.animateFilterEnabled()
                    } else {
                        periodController.animateFilterDisabled()
                    }

                    // The last argument is null here. For day intervals with loaded minute data, a
                    // second setData call inside the try block replaces this one with the
                    // time-of-use breakdown pair. The things list is passed only when filters are
                    // enabled.
                    controller.setData(
                        request.periodRequest,
                        bottomSheetData,
                        if (usageScreenState.enableFilters.invoke()!!.first) usageScreen.things.allThings else null,
                        null
                    )

                    // A null total counts as 0.0, so a home with no reported total is also checked
                    // with the period start in epoch millis.
                    shouldShowUpsell =
                        // if this home reports a total usage greater than zero we don't show the upsell card
                        if ((breakdownData.getValue(wholeHome).totalUnit ?: 0.0) > 0.0) false
                        // otherwise show it if the home qualifies for the 36 hour upsell
                        else shouldShow36HourUpsell(
                            request.periodRequest.startDate.toDateTime().millis,
                            request.periodRequest
                        )
                    showUpsell(shouldShowUpsell)

                    // Cleared on every loaded render, ahead of the day-interval dial work.
                    disposables.clear()
                    // Only day intervals touch the dial and the real-time chart. Other intervals
                    // leave them as the last day render set them.
                    if (request.periodRequest.interval == IntervalConstants.day) {
                        // There are three outcomes for minute data. Success fills the dial,
                        // Loading may show the spinner, and Uninitialized or Fail just hide the
                        // spinner.
                        if (usageScreenState.minuteSummationData is Success) {
                            val costContainers =
                                breakdownData.getValue(wholeHome).costContainers
                            val dialData =
                                usageScreenState.minuteSummationData.invoke().dialData
                            val rtgData =
                                usageScreenState.minuteSummationData.invoke().realTimeGraphData
                            val hour24Data =
                                usageScreenState.minuteSummationData.invoke().averagedHourly24HourData
                            dial.isLoading = false
                            rootView.findViewById<ProgressBar>(R.id.dialLoadingProgressBar).visibility =
                                View.GONE
                            val isToday = request.periodRequest.startDate.toDateTime().isToday()

                            // A day other than today resets the gauge fields before new data is
                            // set.
                            if (!isToday) {
                                dial.resetGaugeFields()
                            }

                            // rate grouping 8 marks demand rate charges
                            fun hasDemandRateChargeData(usageList: List<DomainUsage>): Boolean {
                                // Returns true if any usage holds a cost container with that
                                // grouping. An empty list returns false.
                                return usageList.any { usage ->
                                    usage.costContainers.any { it.rateGroupingId == 8 }
                                }
                            }

                            // The overlay spans from the first to the last usage holding the
                            // grouping, inclusive, and covers any gaps between them. Example:
                            // matches at indexes 3, 5 and 9 give DemandRateOverlay(3, 9). With no
                            // match it returns null, and the animation below is skipped.
                            fun computeDemandRateOverlay(dialData: List<DomainUsage>): DemandRateOverlay? {
                                if (!hasDemandRateChargeData(dialData)) {
                                    return null
                                }
                                val startIndex = dialData.indexOfFirst { usage ->
                                    usage.costContainers.any { it.rateGroupingId == 8 }
                                }
                                val endIndex = dialData.indexOfLast { usage ->
                                    usage.costContainers.any { it.rateGroupingId == 8 }
                                }
                                return DemandRateOverlay(startIndex, endIndex)
                            }

                            dial.isToday = isToday
                            dial.usageTarget = usageScreen.usageTarget
                            // Only weather whose timestamp exactly equals the period start in
                            // millis is used; otherwise the value is null.
                            dial.weather =
                                weather.firstOrNull { it.timestamp == request.periodRequest.startDate.toDateTime().millis }
                            // An exception anywhere in this block is printed and the rest of the
                            // block is skipped, including the second setData and the animation.
                            // Rendering then continues with the filter steps.
                            try {
                                val demandRateOverlay = computeDemandRateOverlay(dialData)
                                // The dial receives a mutable copy of dialData.
                                dial.setBrainStemData(dialData.toMutableList(), showGauge = true, costContainers, demandRateOverlay)
                                realTimeChart.demandRateOverlay = demandRateOverlay
                                realTimeChart.costContainerList = costContainers
                                realTimeChart.wholeHomeFullData = rtgData

                                dial.dialState = DialState.DIAL_STATE_CONNECTED
                                // Totals come from the whole-home bar at indexToHighlight. A null
                                // cost falls back to usageToSpending of the usage, and a missing
                                // bar gives 0.0 usage and the spending of 0.0.
                                dial.totalUsage = barGraphData[wholeHome]?.getOrNull(indexToHighlight)?.totalUnit ?: 0.0
                                dial.totalCost = barGraphData[wholeHome]?.getOrNull(indexToHighlight)?.cost
                                    ?: (barGraphData[wholeHome]?.getOrNull(indexToHighlight)?.totalUnit
                                        ?: 0.0).usageToSpending()
                                // The wholeHome fields get the same values. Unlike totalUsage and
                                // totalCost, the active-thing step below does not overwrite them.
                                dial.wholeHomeTotalUsage = barGraphData[wholeHome]?.getOrNull(indexToHighlight)?.totalUnit ?: 0.0
                                dial.wholeHomeTotalCost = barGraphData[wholeHome]?.getOrNull(indexToHighlight)?.cost
                                    ?: (barGraphData[wholeHome]?.getOrNull(indexToHighlight)?.totalUnit
                                        ?: 0.0).usageToSpending()

                                // This call adds the 24-hour averaged data paired with the
                                // whole-home cost containers, but only when
                                // shouldShowTouAverageBreakdown() is true.
                                controller.setData(
                                    request.periodRequest,
                                    bottomSheetData,
                                    if (usageScreenState.enableFilters.invoke()!!.first)
                                        usageScreenState.usageScreen.invoke().things.allThings else null,
                                    if (shouldShowTouAverageBreakdown())
                                        Pair(
                                            hour24Data,
                                            breakdownData.getValue(wholeHome).costContainers
                                        ) else null
                                )
                                // The dial overlay alpha fades from 0.1 to 1.0 over 2 s after a
                                // 1.5 s delay. It repeats 5 more times, restarting at 0.1 each
                                // time, for 6 runs and about 13.5 s in all. The animator is not
                                // stored, so each render that yields an overlay starts a new one.
                                demandRateOverlay?.let {
                                    ValueAnimator.ofFloat(0.1f, 1.0f).apply {
                                        interpolator = FastOutSlowInInterpolator()
                                        startDelay = 1500L
                                        duration = 2000L
                                        repeatCount = 5
                                        repeatMode = ValueAnimator.RESTART
                                        addUpdateListener { animation ->
                                            dial.demandRateOverlayAlpha = animation.animatedValue as Float
                                        }
                                    }.start()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else if (usageScreenState.minuteSummationData is Loading) {
                            // For today's period the spinner shows only while dial.isDataForToday
                            // is true. For any other day it always shows.
                            if (request.periodRequest.startDate.toDateTime().isToday()) {
                                if (dial.isDataForToday) {
                                    showDialLoading()
                                }
                            } else {
                                showDialLoading()
                            }
                        } else {
                            // Uninitialized or Fail minute data leaves the dial as it was and only
                            // hides the spinner.
                            dial.isLoading = false
                            rootView.findViewById<ProgressBar>(R.id.dialLoadingProgressBar).visibility =
                                View.GONE
                        }
                    }

                    if (usageScreenState.activeThingDialData is Success) {
                        // activeThingDialData holds the thing's usage list first and the thing
                        // itself second.
                        val newUsageList =
                            usageScreenState.activeThingDialData.invoke().first
                        val thing = usageScreenState.activeThingDialData.invoke().second
                        // The color is the thing type's defaultColor parsed by Color.parseColor,
                        // which throws IllegalArgumentException on an unparseable string. With no
                        // matching type or color, R.color.fab is used.
                        val chartColor = bottomSheetData?.thingTypes?.firstOrNull {
                            it.name == thing.type
                        }?.defaultColor?.let { Color.parseColor(it) }
                            ?: ContextCompat.getColor(requireContext(), R.color.fab)
                        val legendUsage = barGraphData.getOrDefault(thing, null)
                        if (legendUsage != null) {
                            // Index values up to and including size pass this check. getOrNull
                            // then returns null for index == size or -1, giving 0.0. Example: 7
                            // bars with index 7 sets usage to 0.0. For an index above size the
                            // dial keeps the whole-home totals.
                            if (indexToHighlight <= legendUsage.size) {
                                dial.totalUsage =
                                    legendUsage.getOrNull(indexToHighlight)?.totalUnit ?: 0.0
                                dial.totalCost =
                                    legendUsage.getOrNull(indexToHighlight)?.cost
                                        ?: (legendUsage.getOrNull(indexToHighlight)?.totalUnit
                                            ?: 0.0).usageToSpending()
                            }
                        } else {
                            dial.totalUsage = 0.0
                            dial.totalCost = 0.0
                        }

                        dial.apply {
                            // Draws the thing's usage on the dial in its chart color and hides the
                            // spinner.
                            showFilterBrainStem(newUsageList.toMutableList(), chartColor)
                            isLoading = false
                            usageFragment.rootView.findViewById<ProgressBar>(R.id.dialLoadingProgressBar).visibility = View.GONE
                        }
                        // setup secondary filter if data is available for the filter
                        if (newUsageList.any { it.totalUnit != null }) {
                            val max = realTimeChart.wholeHomeFullData.maxByOrNull { it.value }
                            max?.let { point ->
                                realTimeChart.showSecondaryFilter(
                                    newUsageList.map {
                                        RealTimeDataPoint(
                                            it.totalUnit ?: 0.0,
                                            it.cost ?: (it.totalUnit ?: 0.0).usageToSpending(),
                                            it.startTime.toDateTime().millis,
                                            (it.totalUnit ?: 0.0).div(point.value).toFloat()
                                        )
                                    },
                                    color = chartColor
                                )
                            }

                        } else {
                            // no usage values for the filter, so show flat points
                            val max = newUsageList.maxByOrNull { it.totalUnit ?: 0.0 }
                            // max only acts as a non-empty check. An empty list draws nothing, and
                            // otherwise every point is flat at zero.
                            max?.let {
                                realTimeChart.showSecondaryFilter(
                                    newUsageList.map {
                                        RealTimeDataPoint(
                                            0.0,
                                            0.0,
                                            it.startTime.toDateTime().millis,
                                            0f
                                        )
                                    },
                                    color = chartColor
                                )
                            }
                        }

                    } else if (usageScreenState.activeThingDialData is Loading) {
                        // Shows the spinner while the thing's dial data loads.
                        showDialLoading()
                    } else if (usageScreenState.activeThingDialData is Fail) {
                        // On failure the dial filter is cleared with color 0 and the spinner
                        // hidden. The real-time chart's secondary filter is left as it was.
                        dial.apply {
                            isLoading = false
                            usageFragment.rootView.findViewById<ProgressBar>(R.id.dialLoadingProgressBar).visibility = View.GONE
                            showFilterBrainStem(mutableListOf(), 0)

                        }
                    } else {
                        // With no request made, both the dial filter and the real-time secondary
                        // filter are cleared, and the spinner view is not touched.
                        dial.apply {
                            isLoading = false
                            showFilterBrainStem(mutableListOf(), 0)

                        }
                        realTimeChart.showSecondaryFilter(emptyList(), 0)
                    }

                    if (usageScreenState.activeFilter is Success) {
                        val activeThing = usageScreenState.activeFilter.invoke()
                        val chartColor = bottomSheetData?.thingTypes?.firstOrNull {
                            it.name == activeThing.type
                        }?.defaultColor?.let(Color::parseColor)
                            ?: ContextCompat.getColor(requireContext(), R.color.fab)

                        // Precomputed dissag bars for the thing are used when present. Otherwise
                        // they are generated from the bar graph request as non-zoom data, with no
                        // period request. Either way they are drawn only without a zoom, because
                        // the zoom step draws its own.
                        usageScreen.dissagBars[activeThing]?.let {
                            if (usageScreenState.zoomRequest is Uninitialized) {
                                barChartCompoundView.showDissag(it, Pair(chartColor, chartColor))
                            }
                        } ?: run {
                            if (usageScreenState.zoomRequest is Uninitialized) {
                                barChartCompoundView.showDissag(
                                    brainStemUsageViewModel.generateActiveThingData(
                                        activeThing, request.barGraphRequest, false,
                                        usageScreenState.showCost.invoke()!!, bill, null
                                    ), Pair(chartColor, chartColor)
                                )
                            }
                        }
                    } else {
                        // With no active filter, the overlay is cleared using 0 for both colors.
                        barChartCompoundView.showDissag(emptyList(), Pair(0, 0))
                    }

                    // A loaded zoom screen replaces the period bar data, listener, weather and
                    // dissag set above.
                    if (usageScreenState.zoomUsageScreen is Success) {
                        // go through bar list and find the index of the one that's zoomed in
                        val zoomScreenData = usageScreenState.zoomUsageScreen.invoke()
                        // This indexToHighlight shadows the outer one. It matches the raw zoom
                        // start date against each whole-home bar's startTime, and is -1 if none
                        // matches.
                        if (!zoomScreenData.barGraphData.isEmpty()) {
                            // get index of the bar that matches the zoom request
                            val indexToHighlight =
                                zoomScreenData.barGraphData.getValue(wholeHome).indexOfFirst { it.startTime == usageScreenState.zoomRequest.invoke()!!.zoomPeriodRequest.startDate }

                            // Up to 7 bars select ZOOM_WEEK, and 8 or more select ZOOM_MONTH. The
                            // interval comes from the current period request, not the zoom
                            // request.
                            barChartCompoundView.setData(
                                zoomScreenData.bars,
                                zoomScreenData.usageTarget,
                                if (zoomScreenData.bars.size > 7) BarChart.PeriodSelection.ZOOM_MONTH else BarChart.PeriodSelection.ZOOM_WEEK,
                                usageScreenState.showCost.invoke()!!,
                                usageScreenState.currentRequests.invoke()!!.periodRequest.interval,
                                usageScreenState.intervalChanged.invoke()!!,
                                inZoom = true,
                                selectedIndex = indexToHighlight
                            )

                            // withState reads the view model's current state, which can differ
                            // from usageScreenState. It throws if that state has no zoom request.
                            val zoomRequest = withState(brainStemUsageViewModel) {
                                it.zoomRequest.invoke()!!.zoomBarGraphRequest
                            }

                            // bars[index] throws for an index outside the bars list. Only a tap
                            // moves the zoom; the selection that each render sets moves nothing.
                            fun indexSelectedHandler(index: Int) {
                                brainStemUsageViewModel.onZoomBarTouched(zoomScreenData.barGraphData.getValue(wholeHome)[index])
                            }

                            // Dragging within the zoom clears the dissag overlay. The index is
                            // ignored.
                            fun indexClearedHandler(index: Int) {
                                barChartCompoundView.showDissag(emptyList(), Pair(0, 0))
                            }

                            // This replaces any earlier listener. No usage-target handler is
                            // passed, so the zoomed chart sets none.
                            barChartCompoundView.setBarIndexListener(
                                BarChart.SimpleOnBarIndexListener(
                                    doOnIndexSettled = ::indexSelectedHandler,
                                    doOnIndexDrag = ::indexClearedHandler
                                )
                            )

                            // The weather shown here comes from the zoom data, not the period
                            // data.
                            barChartCompoundView.showBarGraphWeather(
                                zoomScreenData.weatherList.map { it -> it.toAveragedWeather()
                                }.toBarChartWeatherList())
                            if (usageScreenState.activeFilter is Success) {
                                val activeThing = usageScreenState.activeFilter.invoke()
                                val chartColor = bottomSheetData?.thingTypes?.firstOrNull {
                                    it.name == activeThing.type
                                }?.defaultColor?.let(Color::parseColor)
                                    ?: ContextCompat.getColor(requireContext(), R.color.fab) // default color

                                // If no precomputed bars exist, they are generated from the zoom
                                // bar graph request as zoom data, with the period request as the
                                // last argument.
                                zoomScreenData.dissagBars[activeThing]?.let {
                                    barChartCompoundView.showDissag(
                                        it,
                                        Pair(chartColor, chartColor)
                                    )
                                } ?: run {
                                    barChartCompoundView.showDissag(
                                        brainStemUsageViewModel.generateActiveThingData(
                                            activeThing,
                                            usageScreenState.zoomRequest.invoke()!!.zoomBarGraphRequest,
                                            true, usageScreenState.showCost.invoke()!!,
                                            bill,
                                            request.periodRequest
                                        ),
                                        Pair(chartColor, chartColor)
                                    )
                                }
                            } else {
                                // With no active filter in the zoom, the overlay is cleared using
                                // 0 for both colors.
                                barChartCompoundView.showDissag(emptyList(), Pair(0, 0))
                            }
                        }
                    }
                }
            }
        }
    }
}
