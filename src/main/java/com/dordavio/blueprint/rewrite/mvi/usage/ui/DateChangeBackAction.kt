/*
 * Runs when the user taps back to change the date: it clears the view model's interval-changed
 * flag, records a back event tagged by fuel type, then reads the current state to choose between
 * zoom and main-period navigation.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventTag
import com.dordavio.blueprint.stats.StatTracker

class DateChangeBackAction(
    private val fragment: UsageFragment
) : () -> Unit {

    override fun invoke() {
        fragment.brainStemUsageViewModel.hasIntervalChanged(false)

        StatTracker.track(fragment.fuelType.eventTag(), "DATE_CHANGE_back")

        // step back within the zoomed period if zoomed in, otherwise through the main period
        withState(fragment.brainStemUsageViewModel) {
            if (it.zoomRequest() != null) {
                fragment.brainStemUsageViewModel.onZoomBack()
            } else {
                fragment.brainStemUsageViewModel.onBackTapped()
            }
        }
    }
}
