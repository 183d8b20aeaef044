/*
 * Handles a new period request by switching the fragment between its day and month layouts,
 * showing or hiding the chart's zoom views, and updating the forward icon. It reads hideDial, zoom
 * requests and billing cycles from the view model first, then passes hideDial into
 * PeriodStateAction for the day case.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.CurrentRequests

internal class PeriodRequestListener(val fragment: UsageFragment) : (CurrentRequests) -> Unit {

    override fun invoke(currentRequests: CurrentRequests) {
        // HideDialSelector throws if hideDial has no value, so that Async must be loaded before
        // this listener runs.
        val hideDial = withState(fragment.brainStemUsageViewModel, HideDialSelector)
        val zoom = withState(fragment.brainStemUsageViewModel, ZoomRequestSelector)
        val cycles = withState(fragment.brainStemUsageViewModel, BillingCyclesSelector)

        if (currentRequests.periodRequest.interval == IntervalConstants.day) {
            if (fragment.shouldShowDial()) {
                withState(fragment.brainStemUsageViewModel, PeriodStateAction(this, hideDial))
            } else {
                fragment.switchUiFromDaysToMonths()
            }

            fragment.barChartCompoundView.hideZoomViews()
        } else {
            fragment.barChartCompoundView.showZoomViews()
            fragment.switchUiFromDaysToMonths()
        }

        val isCurrent = currentRequests.periodRequest.startDate
            .toDateTime().isCurrentPeriod(
                currentRequests.periodRequest,
                cycles
            )

        fragment.periodController.handleForwardIcon(isCurrent)
    }
}
