/*
 * Reducer that sets hideDial to the given flag, wrapped in Success, and keeps every other field.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success

internal class BrainStemUsageViewModelHideDialState(private val hideDial: Boolean) : Function1<UsageScreenState, UsageScreenState> {
    override fun invoke(it: UsageScreenState): UsageScreenState {
        return it.copy(hideDial = Success(hideDial))
    }
}
