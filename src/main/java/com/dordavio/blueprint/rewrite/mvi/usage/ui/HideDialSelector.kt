/*
 * Reads hideDial from state as a plain Boolean; the !! throws if the Async yields null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal object HideDialSelector : Function1<UsageScreenState, Boolean> {

    override fun invoke(state: UsageScreenState): Boolean {
        return state.hideDial()!!
    }
}
