/*
 * Syncs the usage fragment's widgets when a bar index is selected. It marks the bar, passes the
 * filter state and the bar's flag label to the period controller, and sets the forward icon from
 * whether the bar's start date falls in the current period. Last, it replaces any showing balloon
 * with the period tooltip. The index must lie within usageScreen.bars.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.CurrentRequests
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreen

internal class BarChartSelectionListener(
    private val owner: UsageStateRenderer,
    private val usageScreen: UsageScreen,
    private val currentRequest: CurrentRequests,
    private val billingCycles: List<BillingCycle>
) : (Int) -> Unit {

  override fun invoke(index: Int) {
    owner.usageFragment.barChartCompoundView.setSelectedIndex(index)
    // withState reads the view model's state as it is now; a non-null activeFilter means a filter
    // is applied.
    val activeFilter = withState(owner.usageFragment.brainStemUsageViewModel, {
      it.activeFilter()
    })
    owner.usageFragment.periodController.onDragDateChange(
        activeFilter != null,
        usageScreen.bars[index].totalBar.flagLabel)
    owner.usageFragment.periodController.handleForwardIcon(usageScreen.bars[index].totalBar.startDate.toDateTime().isCurrentPeriod(
        currentRequest.periodRequest,
        billingCycles))
    if (owner.usageFragment.toolTipBalloon.isShowing) {
      owner.usageFragment.toolTipBalloon.dismiss()
    }
    owner.usageFragment.showPeriodToolTip(currentRequest.barGraphRequest.interval)
  }
}
