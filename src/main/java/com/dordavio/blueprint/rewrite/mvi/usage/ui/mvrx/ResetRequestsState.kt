/*
 * Sets the current requests and billing-cycle periods back to Uninitialized and sets hasData to a
 * successful false. Selectors that read those fields then get no value.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized

object ResetRequestsState : (UsageScreenState) -> UsageScreenState {

    override fun invoke(state: UsageScreenState): UsageScreenState {
        return state.copy(
                currentRequests = Uninitialized,
                billingCyclePeriods = Uninitialized,
                hasData = Success(false)
        )
    }
}
