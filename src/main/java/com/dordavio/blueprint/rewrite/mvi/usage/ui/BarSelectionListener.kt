/*
 * Reacts to a tap on a bar in the zoomed chart by selecting that bar in the fragment's chart view
 * and then updating the period controller's forward icon.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.ZoomUsageScreen

class BarSelectionListener(private val action: InvalidateAction,
                           private val zoomData: ZoomUsageScreen,
                           private val zoomRequest: BrainStemUsageRequest
) : (Int) -> Unit {
    /**
     * Throws if index is outside bars or if the bar's start date converts to null, because the !!
     * assertion then fails.
     */
    override fun invoke(index: Int) {
        action.fragment.barChartCompoundView.setSelectedIndex(index)
        // the forward icon depends on whether the selected bar lies in the current period
        action.fragment.periodController.handleForwardIcon(
            isCurrentPeriod(
                (zoomData.bars[index]).totalBar.startDate.toDateTime()!!,
                zoomRequest,
                null
            )
        )
    }

}
