/*
 * Reducer that reads the preference each time it runs and copies the state with the result.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences

/**
 * Sets [UsageScreenState.touEnabled] from the stored time-of-use preference.
 */
internal object BrainStemUsageViewModelLoadTouEnabled :
    Function1<UsageScreenState, UsageScreenState> {
    /**
     * Creates a new NonVolatileSharedPreferences on every call and reads through the app-wide
     * AppState.context.
     */
    override fun invoke(it: UsageScreenState): UsageScreenState {
        return it.copy(touEnabled = Success(NonVolatileSharedPreferences().getTouEnabled(AppState.context)))
    }
}
