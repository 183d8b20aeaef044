/*
 * Pulses the fragment's real-time chart when enableRTG is true. It throws if enableRTG has not
 * loaded a value.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

class UsageFragmentOnResume6Lambda(private val owner: UsageFragmentOnResume6) : Function1<UsageScreenState, Unit> {
    override fun invoke(state: UsageScreenState) {
        if (state.enableRTG.invoke()!!) owner.fragment.realTimeChart.animatePulse()
    }
}
