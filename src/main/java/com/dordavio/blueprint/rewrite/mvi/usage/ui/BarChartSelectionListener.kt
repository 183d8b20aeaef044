package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.CurrentRequests
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreen

internal class BarChartSelectionListener(
    private val owner: ZoomDataSubscriber,
    private val usageScreen: UsageScreen,
    private val currentRequest: CurrentRequests,
    private val billingCycles: List<BillingCycle>
) : (Int) -> Unit {

  /**
   * index must be within usageScreen.bars, or an IndexOutOfBoundsException is thrown.
   */
  override fun invoke(index: Int) {
    owner.fragment.barChartCompoundView.setSelectedIndex(index)
    val activeFilter = withState(owner.fragment.brainStemUsageViewModel, {
      it.activeFilter()
    })
    // Any non-null active filter is passed as true.
    owner.fragment.periodController.onDragDateChange(
        activeFilter != null,
        usageScreen.bars[index].totalBar.flagLabel)
    // The forward icon follows whether the selected bar starts in the current period.
    owner.fragment.periodController.handleForwardIcon(isCurrentPeriod(
        usageScreen.bars[index].totalBar.startDate.toDateTime(),
        currentRequest.periodRequest,
        billingCycles))
    // An open tooltip is closed before the period tooltip is shown.
    if (owner.fragment.toolTipBalloon.isShowing) {
      owner.fragment.toolTipBalloon.dismiss()
    }
    owner.fragment.showPeriodToolTip(currentRequest.barGraphRequest.interval)
  }
}
