/*
 * Reads from screen state whether the dial is hidden; throws if hideDial returns null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

object DialHiddenSelector : (UsageScreenState) -> Boolean {
    override fun invoke(state: UsageScreenState) = state.hideDial()!!
}
