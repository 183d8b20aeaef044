/*
 * Returns the current requests from the state, still wrapped in Async and not unwrapped.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async

object CurrentRequestsSelector : (UsageScreenState) -> Async<CurrentRequests> {

    override fun invoke(state: UsageScreenState): Async<CurrentRequests> {
        return state.currentRequests
    }
}
