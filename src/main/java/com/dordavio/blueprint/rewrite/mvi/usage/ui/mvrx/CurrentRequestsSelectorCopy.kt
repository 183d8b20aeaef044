/*
 * Returns the current-requests Async value from the state, exactly as CurrentRequestsSelector
 * does.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async

object CurrentRequestsSelectorCopy : (UsageScreenState) -> Async<CurrentRequests> {

    override fun invoke(state: UsageScreenState): Async<CurrentRequests> {
        return state.currentRequests
    }
}
