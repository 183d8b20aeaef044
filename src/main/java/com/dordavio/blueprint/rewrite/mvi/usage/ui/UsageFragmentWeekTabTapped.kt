/*
 * Handles a tap on the week tab. It resets the chart, runs the zoom check and then the interval
 * check on the state from before the tap, sets the week text size, notifies the view model, and
 * shows the tooltip.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.widgets.BarChart

class UsageFragmentWeekTabTapped(val fragment: UsageFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.barChartCompoundView.reset()
        withState(fragment.brainStemUsageViewModel, UsageFragmentWeekTabZoomCheck(this))
        withState(fragment.brainStemUsageViewModel, UsageFragmentWeekTabIntervalCheck(this))
        // Only the week handler adjusts the chart text size, setting it for the week-over-week
        // selection.
        fragment.barChartCompoundView.updateTextSize(BarChart.PeriodSelection.WEEK_OVER_WEEK)
        fragment.brainStemUsageViewModel.onWeekTapped()
        fragment.showToolTip()
    }
}
