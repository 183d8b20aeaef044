/*
 * Moves the usage screen's requests one step forward when the forward button is tapped. The step
 * follows the period request's interval granularity: day, week and month move the period request
 * by one unit. The bar graph request moves by the same unit only when the new period ends after
 * the graph's current end, so the graph window slides only once the period leaves it. For billing
 * periods, the next cycle in the billing cycle list is used instead. The resulting state is marked
 * as loading. With no current requests, or with an unmatched granularity, the original state is
 * returned unchanged and not marked as loading.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.GranularityTypeConstants

/*
  Handle the state version of forward button tap
 */
object ForwardTappedState : (UsageScreenState) -> UsageScreenState {

    /**
     * Every branch that builds a new state copies the loading version, while the requests
     * themselves are read from the original state.
     */
    override fun invoke(screenState: UsageScreenState) =
            with(screenState.copy(isLoading = true)) {
                screenState.currentRequests()?.run {

                    when (periodRequest.interval.granularity) {

                        //Granularity==Day
                        GranularityTypeConstants.DAY.key ->
                            periodRequest.forwardByDay().let { newPeriodRequest ->

                                if (IsNewPeriodAfter(newPeriodRequest, barGraphRequest))
                                    // When a day forward ends after the graph's end, both requests
                                    // shift by a day; otherwise only the period moves and the
                                    // graph keeps its range. Weeks and months follow the same
                                    // rule.
                                    this@with.copy(
                                            currentRequests = Success(
                                                    copy(newPeriodRequest, barGraphRequest.forwardByDay())
                                            )
                                    )
                                else
                                    this@with.copy(
                                            currentRequests = Success(
                                                    copy(newPeriodRequest, barGraphRequest)
                                            )
                                    )
                            }

                    //Granularity==Week
                        GranularityTypeConstants.WEEK.key ->
                            periodRequest.forwardByWeek().let { newPeriodRequest ->

                                if (IsNewPeriodAfter(newPeriodRequest, barGraphRequest))
                                    this@with.copy(
                                            currentRequests = Success(
                                                    copy(newPeriodRequest, barGraphRequest.forwardByWeek())
                                            )
                                    )
                                else
                                    this@with.copy(
                                            currentRequests = Success(
                                                    copy(newPeriodRequest, barGraphRequest)
                                            )
                                    )
                            }

                    //Granularity==Month
                        GranularityTypeConstants.MONTH.key ->
                            periodRequest.forwardByMonth().let { newPeriodRequest ->

                                if (IsNewPeriodAfter(newPeriodRequest, barGraphRequest))
                                    this@with.copy(
                                            currentRequests = Success(
                                                    copy(newPeriodRequest, barGraphRequest.forwardByMonth())
                                            )
                                    )
                                else
                                    this@with.copy(
                                            currentRequests = Success(
                                                    copy(newPeriodRequest, barGraphRequest)
                                            )
                                    )
                            }

                    //Granularity==BillPeriod
                        GranularityTypeConstants.BILLING_PERIOD.key ->
                            screenState.billingCyclePeriods()!!.run {
                                // The period's cycle is found by matching its start date against
                                // each cycle's start; with no match the index is -1.
                                val currentPeriodIndex = indexOfFirst { it.start == periodRequest.startDate }
                                val newPeriodNextIndex =
                                        currentPeriodIndex.let {
                                            // The last cycle keeps its index, so tapping forward
                                            // there reselects it: with five cycles, index 2
                                            // becomes 3 and index 4 stays 4. An unmatched -1
                                            // becomes 0.
                                            if (it + 1 < size) it + 1 else it
                                        }
                                val newPeriodCycle = this[newPeriodNextIndex]
                                val newPeriodRequest = periodRequest.withBillCycle(newPeriodCycle)

                                val newBarGraphNextIndex =
                                        indexOfFirst { it.start == barGraphRequest.startDate }.let {
                                            // The graph's start index advances by one only while
                                            // the period is not on the last cycle; once it is, the
                                            // index is pinned to size - 1. The test uses the
                                            // period's index, not the graph's.
                                            if (currentPeriodIndex < size - 1) it + 1 else size - 1
                                        }
                                val newBarGraphCycle = this[newBarGraphNextIndex]
                                val newBarGraphRequest = barGraphRequest.forwardByBillCycle(newBarGraphCycle, newPeriodCycle)

                                // The shifted graph is kept only if it ends strictly after the
                                // current graph's end; otherwise only the period request changes.
                                if (IsNewPeriodAfter(newBarGraphRequest, barGraphRequest))
                                    copy(newPeriodRequest, newBarGraphRequest)
                                else
                                    copy(newPeriodRequest, barGraphRequest)
                            }.run {

                                // The chosen requests replace the current ones in the loading copy
                                // of the state.
                                this@with.copy(currentRequests = Success(this))
                            }

                        else -> screenState
                    }
                }

            } ?: screenState
}
