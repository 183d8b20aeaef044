/*
 * Runs when the bill tab is chosen. It resets the chart, cancels a zoom whose request has
 * succeeded, and marks the interval as changed unless it is already bill. It then sets
 * week-over-week text size, notifies the view model, shows the tooltip and, when weather is on,
 * offers the no-weather dialog.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.Success
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.widgets.BarChart

internal class BillTabSelected(private val fragment: UsageFragment) : () -> Unit {

  override fun invoke() {
    fragment.barChartCompoundView.reset()
    withState(fragment.brainStemUsageViewModel, {
      if (it.zoomRequest is Success) {
        fragment.brainStemUsageViewModel.onZoomCancelled()
      }
    })
    withState(fragment.brainStemUsageViewModel, {
      // This check runs before onBillTapped, so it compares against the interval in place before
      // the tap; null current requests throw here.
      val currentRequest = it.currentRequests()!!
      if (currentRequest.periodRequest.interval != IntervalConstants.bill) {
        fragment.brainStemUsageViewModel.hasIntervalChanged(true)
      }
    })
    fragment.barChartCompoundView.updateTextSize(BarChart.PeriodSelection.WEEK_OVER_WEEK)
    fragment.brainStemUsageViewModel.onBillTapped()
    fragment.showToolTip()
    withState(fragment.brainStemUsageViewModel, {
      val showWeather = it.showWeather()!!
      if (showWeather) {
        fragment.showNoWeatherForBillTabDialog()
      }
    })
  }
}
