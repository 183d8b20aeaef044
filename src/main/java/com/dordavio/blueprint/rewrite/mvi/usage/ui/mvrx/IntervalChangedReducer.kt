/*
 * Stores the flag given at construction in the state as a successful intervalChanged value. All
 * other fields are left as they were.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success

open class IntervalChangedReducer(private val changed: Boolean) : (UsageScreenState) -> UsageScreenState {

    override fun invoke(state: UsageScreenState): UsageScreenState {
        return state.copy(intervalChanged = Success(changed))
    }
}
