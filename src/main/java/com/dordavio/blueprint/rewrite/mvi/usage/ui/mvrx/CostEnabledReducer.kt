/*
 * Reads the cost setting from shared preferences through the app context and stores it in the
 * state as a successful showCost value. Every other field is copied unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences

object CostEnabledReducer : (UsageScreenState) -> UsageScreenState {

    override fun invoke(state: UsageScreenState): UsageScreenState {
        return state.copy(
                showCost = Success(NonVolatileSharedPreferences().getCostEnabled(AppState.context))
        )
    }
}
