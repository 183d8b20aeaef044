/*
 * Reducer that shows the dial by setting hideDial to Success(false), leaving other fields
 * unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success

internal object BrainStemUsageViewModelInit6State1 : Function1<UsageScreenState, UsageScreenState> {
    override fun invoke(it: UsageScreenState): UsageScreenState {
        return it.copy(hideDial = Success(false))
    }
}
