/*
 * Heartbeat consumer that passes each Usage to the dial, then pulses the real-time chart if
 * enableRTG is true in the current state.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import io.reactivex.functions.Consumer

class UsageFragmentOnResume10(private val fragment:UsageFragment) : Consumer<Usage> {
    override fun accept(heartbeat: Usage) {
        fragment.dial.receiveHeartBeat(heartbeat)
        // Throws if enableRTG has no value. A value of false skips the pulse.
        withState(fragment.brainStemUsageViewModel) {
            state ->
            if(state.enableRTG.invoke()!!) fragment.realTimeChart.animatePulse()
        }
    }
}
