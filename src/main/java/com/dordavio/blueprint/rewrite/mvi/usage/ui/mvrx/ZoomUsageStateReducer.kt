/*
 * Stores the given Async zoom screen in the state as it is, so its loading and failure states are
 * kept too.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async

object ZoomUsageStateReducer : (UsageScreenState, Async<ZoomUsageScreen>) -> UsageScreenState {

    override fun invoke(state: UsageScreenState, it: Async<ZoomUsageScreen>): UsageScreenState {
        return state.copy(zoomUsageScreen = it)
    }
}
