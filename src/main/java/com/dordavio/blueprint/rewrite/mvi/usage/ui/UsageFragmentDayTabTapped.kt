/*
 * Handles a tap on the day tab. It resets the bar chart, checks zoom and interval against the
 * current state, notifies the view model, then shows the tooltip.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState

class UsageFragmentDayTabTapped(val fragment: UsageFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.barChartCompoundView.reset()
        // withState runs synchronously, so the check reads the state from before onDayTapped.
        withState(fragment.brainStemUsageViewModel, UsageFragmentDayTabZoomAndIntervalCheck(this))

        fragment.brainStemUsageViewModel.onDayTapped()
        fragment.showToolTip()
    }
}
