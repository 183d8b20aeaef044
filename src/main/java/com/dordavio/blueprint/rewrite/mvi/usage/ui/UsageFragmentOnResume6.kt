/*
 * Consumer that feeds each Usage to the dial, then passes the current state to
 * UsageFragmentOnResume6Lambda, which decides whether to pulse the chart.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import io.reactivex.functions.Consumer

class UsageFragmentOnResume6(val fragment: UsageFragment) : Consumer<Usage>{
    override fun accept(usage: Usage) {
        fragment.dial.receiveHeartBeat(usage)
        withState(fragment.brainStemUsageViewModel, UsageFragmentOnResume6Lambda(this))
    }
}
