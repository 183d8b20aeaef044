package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

/**
 * Starts the real-time graph pulse animation when the real-time graph is enabled
 */

class RealTimeAnimationStateListener(private val action: OnResumeAction) : (UsageScreenState) -> Unit {
    override fun invoke(state: UsageScreenState) {
        // Throws if enableRTG() is null; when false, nothing happens and a running pulse is left
        // alone.
        if(state.enableRTG()!!) {
            action.fragment.realTimeChart.animatePulse()
        }
    }
}
