/*
 * Handles a tap on the month tab. It resets the chart, runs the zoom check and then the interval
 * check on the state from before the tap, notifies the view model, and shows the tooltip.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState

class UsageFragmentMonthTabTapped(val fragment: UsageFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.barChartCompoundView.reset()
        withState(fragment.brainStemUsageViewModel, UsageFragmentMonthTabZoomCheck(this))
        withState(fragment.brainStemUsageViewModel, UsageFragmentMonthTabIntervalCheck(this))
        fragment.brainStemUsageViewModel.onMonthTapped()
        fragment.showToolTip()
    }
}
