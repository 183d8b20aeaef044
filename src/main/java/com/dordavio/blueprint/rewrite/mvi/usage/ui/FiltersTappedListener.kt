/*
 * Handles the filter toggle, where the first pair value says whether filtering is now on; each
 * branch animates the period controller, then runs a follow-up action against the current view
 * model state.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval

internal class FiltersTappedListener(val fragment: UsageFragment)
    : Function1<Pair<Boolean, Interval>, Unit> {

    override fun invoke(filter: Pair<Boolean, Interval>) {
        if (filter.first) {
            fragment.periodController.animateFilterEnabled()
            withState(fragment.brainStemUsageViewModel, FilterSheetUpdate(this))
        } else {
            fragment.periodController.animateFilterDisabled()
            fragment.brainStemUsageViewModel.disableWeather()
            withState(fragment.brainStemUsageViewModel, FilterSheetFallbackUpdate(this))
            // Only turning filters off clears the controller's selection.
            fragment.controller.selectedId = null
        }
    }
}
