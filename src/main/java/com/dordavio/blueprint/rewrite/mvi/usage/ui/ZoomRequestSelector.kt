/*
 * Reads the zoomRequest value from state; unlike HideDialSelector, it returns a null result
 * instead of throwing.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.ZoomRequests

internal object ZoomRequestSelector : Function1<UsageScreenState, ZoomRequests?> {
    override fun invoke(state: UsageScreenState): ZoomRequests? {
        return state.zoomRequest()
    }
}
