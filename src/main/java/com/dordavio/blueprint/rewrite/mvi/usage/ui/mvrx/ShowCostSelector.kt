/*
 * Returns the showCost flag from the state, still wrapped in Async.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async

object ShowCostSelector : (UsageScreenState) -> Async<Boolean> {

    override fun invoke(state: UsageScreenState): Async<Boolean> {
        return state.showCost
    }
}
