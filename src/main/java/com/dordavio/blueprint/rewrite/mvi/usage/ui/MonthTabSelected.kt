/*
 * Runs when the month tab is chosen. It resets the chart and applies two checks to the view
 * model's current state before calling onMonthTapped. It also sets week-over-week text size and
 * shows the tooltip.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.widgets.BarChart

internal class MonthTabSelected(private val fragment: UsageFragment) : () -> Unit {

  override fun invoke() {
    fragment.barChartCompoundView.reset()
    withState(fragment.brainStemUsageViewModel, MonthTabStateCheck1(this))
    withState(fragment.brainStemUsageViewModel, MonthTabStateCheck2(this))
    fragment.barChartCompoundView.updateTextSize(BarChart.PeriodSelection.WEEK_OVER_WEEK)
    fragment.brainStemUsageViewModel.onMonthTapped()
    fragment.showToolTip()
  }
}
