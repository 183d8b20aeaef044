package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal class ShowWeatherStateAction(private val listener: ShowWeatherListener,
                                      private val enabled: Boolean)
    : Function1<UsageScreenState, Unit> {

    override fun invoke(state: UsageScreenState) {
        // The bill-tab dialog appears only when enabling weather and currentRequests holds a
        // value.
        state.currentRequests()?.let {
            if (it.periodRequest.interval == IntervalConstants.bill && enabled) {
                listener.fragment.showNoWeatherForBillTabDialog()
            }
        }
        // Enabling weather switches RTG off. This throws if enableRTG holds no value.
        val rtg = state.enableRTG()!!
        if (enabled && rtg) {
            listener.fragment.brainStemUsageViewModel.enableRTG(false)
        }
    }
}
