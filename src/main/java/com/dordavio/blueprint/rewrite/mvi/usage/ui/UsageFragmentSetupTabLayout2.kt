package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.widgets.BarChart

class UsageFragmentSetupTabLayout2(val fragment: UsageFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.barChartCompoundView.reset()
        // Both state reads run before onWeekTapped, so they see the period in effect before this
        // tap.
        withState(fragment.brainStemUsageViewModel, UsageFragmentSetupTabLayout2Lambda1(this))
        withState(fragment.brainStemUsageViewModel, UsageFragmentSetupTabLayout2Lambda2(this))
        // Only the week tab resizes the chart text.
        fragment.barChartCompoundView.updateTextSize(BarChart.PeriodSelection.WEEK_OVER_WEEK)
        fragment.brainStemUsageViewModel.onWeekTapped()
        fragment.showToolTip()
    }
}
