/*
 * Follows up a weather toggle against the current state: turning weather on for a bill interval
 * shows a dialog, and turning it on while RTG is on asks the view model to turn RTG off.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal class ShowWeatherStateAction(private val listener: ShowWeatherListener,
                                      private val enabled: Boolean)
    : Function1<UsageScreenState, Unit> {

    override fun invoke(state: UsageScreenState) {
        // With no currentRequests value the dialog check is skipped.
        state.currentRequests()?.let {
            if (it.periodRequest.interval == IntervalConstants.bill && enabled) {
                listener.fragment.showNoWeatherForBillTabDialog()
            }
        }
        // Enabling weather switches RTG off. An absent enableRTG value counts as off.
        val rtg = state.enableRTG() == true
        if (enabled && rtg) {
            listener.fragment.brainStemUsageViewModel.enableRTG(false)
        }
    }
}
