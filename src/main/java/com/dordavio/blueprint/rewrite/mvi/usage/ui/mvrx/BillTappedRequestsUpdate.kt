/*
 * Builds the state change for a tapped bill. The period request is reset to the view model's
 * default bill period request, and the bar graph request becomes the default bar graph request
 * running from the tail-end cycle's start to the current cycle's end. The view model is reached
 * through the cycle selector that created this update.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle

/*
  Switches to the default bill requests, with the bar graph spanning from the tail-end cycle to the current one
 */
internal class BillTappedRequestsUpdate(
        val cycleSelect: BillTappedCycleSelect,
        val tailEndBillCycle: BillingCycle,
        val currentBillCycle: BillingCycle?
) : (UsageScreenState) -> UsageScreenState {
    override fun invoke(screenState: UsageScreenState): UsageScreenState {
        screenState.currentRequests().run {
            this?.copy(
                    cycleSelect.viewModel.defaultBillPeriodRequest,
                    cycleSelect.viewModel.defaultBillBarGraphRequest.copy(
                            startDate = tailEndBillCycle.start,
                            endDate = currentBillCycle!!.end
                    )
            )?.run {
                // The new requests are stored together with the loading flag.
                return screenState.copy(
                        isLoading = true,
                        currentRequests = Success(this)
                )
            }
        }

        // With no current requests, an unchanged copy of the state is returned.
        return screenState.copy()
    }
}
