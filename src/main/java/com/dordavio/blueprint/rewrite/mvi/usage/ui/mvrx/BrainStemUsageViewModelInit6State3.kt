/*
 * Reducer with the same effect as BrainStemUsageViewModelInit6State1: it only sets hideDial to
 * Success(false).
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success

internal object BrainStemUsageViewModelInit6State3 : Function1<UsageScreenState, UsageScreenState> {
    override fun invoke(it: UsageScreenState): UsageScreenState {
        return it.copy(hideDial = Success(false))
    }
}
