/*
 * Ends zooming by resetting the zoom request and the loaded billing-cycle periods to
 * Uninitialized, while keeping the current requests.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Uninitialized

internal object OnZoomCancelledReducer : (UsageScreenState) -> UsageScreenState {
    override fun invoke(state: UsageScreenState): UsageScreenState {
        return state.copy(
            zoomRequest = Uninitialized,
            billingCyclePeriods = Uninitialized
        )
    }
}
