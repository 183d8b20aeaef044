/*
 * Reduces a zoom-forward step on the usage screen. The zoomed day moves ahead one day, and when
 * that passes the current period's end, the period moves forward one interval and the zoom jumps
 * to the new period's first day. The reducer reads zoomRequest and currentRequests, and for
 * billing intervals also billingCyclePeriods.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.extensions.withTimeAtEndOfDay
import com.dordavio.blueprint.rewrite.core.isAfter
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants

internal object OnZoomForwardReducer : (UsageScreenState) -> UsageScreenState {
    override fun invoke(state: UsageScreenState): UsageScreenState {
        // zoomRequest and currentRequests must both hold values here, or !! throws.
        val zoomRequests: ZoomRequests = state.zoomRequest()!!
        val currentRequests: CurrentRequests = state.currentRequests()!!
        // Zooming forward past the end of the current period also moves the period forward
        return if (zoomRequests.zoomPeriodRequest.forwardByDay().startDate.isAfter(currentRequests.periodRequest.endDate)) {
            // Example: a month period ending on the 31st, with the zoom on the 31st, steps to the
            // next 1st. That day starts after the period end, so the period shifts forward a
            // month.
            val changedPeriodRequest = when (currentRequests.periodRequest.interval) {
                IntervalConstants.week -> currentRequests.periodRequest.forwardByWeek()
                IntervalConstants.month -> currentRequests.periodRequest.forwardByMonth()
                IntervalConstants.bill -> {
                    val billingCycles = state.billingCyclePeriods()!!
                    // The period start must equal the start of a cycle that has a later cycle in
                    // the list, and index + 1 picks that later cycle.
                    val index = billingCycles.indexOfFirst { it.start == currentRequests.periodRequest.startDate }
                    val billCycleRequest = currentRequests.periodRequest.withBillCycle(billingCycles[index + 1])
                    currentRequests.periodRequest.copy(
                        endDate = billCycleRequest.endDate,
                        startDate = billCycleRequest.startDate
                    )
                }
                else -> currentRequests.periodRequest.forwardByDay()
            }
            // The zoom covers the new period's first day, from its start to the end of that day.
            // The bar graph request, copied from the zoom request, spans the whole new period.
            state.copy(
                currentRequests = Success(
                    currentRequests.copy(
                        periodRequest = changedPeriodRequest
                    )
                ),
                zoomRequest = Success(
                    zoomRequests.copy(
                        zoomPeriodRequest = zoomRequests.zoomPeriodRequest.copy(
                            endDate = changedPeriodRequest.startDate.toDateTime().withTimeAtEndOfDay().toUsageDateFormat(),
                            startDate = changedPeriodRequest.startDate.toDateTime().withTimeAtStartOfDay().toUsageDateFormat()
                        ),
                        zoomBarGraphRequest = zoomRequests.zoomPeriodRequest.copy(
                            endDate = changedPeriodRequest.endDate,
                            startDate = changedPeriodRequest.startDate
                        )
                    )
                )
            )
        } else {
            // The step stays inside the period, so only the zoomed day advances. currentRequests
            // and the bar graph request keep their values.
            state.copy(
                zoomRequest = Success(
                    zoomRequests.copy(
                        zoomPeriodRequest = zoomRequests.zoomPeriodRequest.forwardByDay()
                    )
                )
            )
        }
    }
}
