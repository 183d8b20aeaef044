/*
 * Reduces a zoom-back step on the usage screen. The zoomed day moves back one day, and when that
 * would leave the current period, the period itself moves back one interval and the zoom jumps to
 * the new period's last day. The reducer reads zoomRequest and currentRequests, and for billing
 * intervals also billingCyclePeriods.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.core.isBefore
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants

internal object OnZoomBackReducer : (UsageScreenState) -> UsageScreenState {
    override fun invoke(state: UsageScreenState): UsageScreenState {
        // zoomRequest and currentRequests must both hold values here, or !! throws.
        val zoomRequests: ZoomRequests = state.zoomRequest()!!
        val currentRequests: CurrentRequests = state.currentRequests()!!
        // Zooming back past the start of the current period also moves the period back
        return if (zoomRequests.zoomPeriodRequest.backwardByDay().startDate.isBefore(currentRequests.periodRequest.startDate)) {
            // Example: a week period starting Monday, with the zoom on that Monday, steps back to
            // Sunday. Sunday is before the start, so the whole period shifts back a week.
            val changedPeriodRequest = when (currentRequests.periodRequest.interval) {
                IntervalConstants.week -> currentRequests.periodRequest.backwardByWeek()
                IntervalConstants.month -> currentRequests.periodRequest.backwardByMonth()
                IntervalConstants.bill -> {
                    val billingCycles = state.billingCyclePeriods()!!
                    // The period start must equal the start of a cycle that has an earlier cycle
                    // in the list, and index - 1 picks that earlier cycle.
                    val index = billingCycles.indexOfFirst { it.start == currentRequests.periodRequest.startDate }
                    val billCycleRequest = currentRequests.periodRequest.withBillCycle(billingCycles[index - 1])
                    currentRequests.periodRequest.copy(
                        endDate = billCycleRequest.endDate,
                        startDate = billCycleRequest.startDate
                    )
                }
                else -> currentRequests.periodRequest.backwardByDay()
            }
            // The zoom lands on the new period's last day, running from the start of that day to
            // the period end. The bar graph request spans the whole new period.
            state.copy(
                currentRequests = Success(
                    currentRequests.copy(
                        periodRequest = changedPeriodRequest
                    )
                ),
                zoomRequest = Success(
                    zoomRequests.copy(
                        zoomPeriodRequest = zoomRequests.zoomPeriodRequest.copy(
                            endDate = changedPeriodRequest.endDate,
                            startDate = changedPeriodRequest.endDate.toDateTime().withTimeAtStartOfDay().toUsageDateFormat()
                        ),
                        zoomBarGraphRequest = zoomRequests.zoomPeriodRequest.copy(
                            endDate = changedPeriodRequest.endDate,
                            startDate = changedPeriodRequest.startDate
                        )
                    )
                )
            )
        } else {
            // The step stays inside the period, so only the zoomed day moves. currentRequests and
            // the bar graph request keep their values.
            state.copy(
                zoomRequest = Success(
                    zoomRequests.copy(
                        zoomPeriodRequest = zoomRequests.zoomPeriodRequest.backwardByDay()
                    )
                )
            )
        }
    }
}
