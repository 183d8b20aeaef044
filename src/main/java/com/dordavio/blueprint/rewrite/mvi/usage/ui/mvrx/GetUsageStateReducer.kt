/*
 * Reducer that stores the Async usage screen result in usageScreen, whatever state that Async is
 * in.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async

internal object GetUsageStateReducer : (UsageScreenState, Async<UsageScreen>) -> UsageScreenState {
    override fun invoke(state: UsageScreenState, result: Async<UsageScreen>): UsageScreenState {
        return state.copy(usageScreen = result)
    }
}
