/*
 * Returns whether the real-time graph is enabled in screen state; throws if enableRTG returns
 * null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

object RealTimeGraphEnabledSelector: (UsageScreenState) -> Boolean {
    override fun invoke(state: UsageScreenState): Boolean = state.enableRTG()!!
}
