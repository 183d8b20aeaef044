/*
 * Reducer that clears the dial: marks loading finished, resets dial data to Uninitialized and
 * hides the dial.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized

internal object BrainStemUsageViewModelClearDialState : Function1<UsageScreenState, UsageScreenState> {
    override fun invoke(it: UsageScreenState): UsageScreenState {
        return it.copy(loading = Success(false), dialData = Uninitialized, hideDial = Success(true))
    }
}
