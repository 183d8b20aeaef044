/*
 * Reducer that replaces only minuteSummationData with the given Async and leaves the rest of the
 * state as it is.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async

object AggregateDialStateReducer : (UsageScreenState, Async<MinuteSummationData>) -> UsageScreenState {
    override fun invoke(state: UsageScreenState, it: Async<MinuteSummationData>): UsageScreenState {
        return state.copy(minuteSummationData = it)
    }
}
