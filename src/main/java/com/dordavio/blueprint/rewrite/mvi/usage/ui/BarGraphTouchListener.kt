package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.ZoomUsageScreen

class BarGraphTouchListener(
    private val action: InvalidateAction,
    private val zoomData: ZoomUsageScreen,
    private val wholeHomeThing: DomainThing)
        : (Int) -> Unit {

    /**
     * Throws if barGraphData has no entry for wholeHomeThing or index is outside that list.
     */
    override fun invoke(index: Int) {
        // tell the viewModel that the user has touched a Bar Graph data point
        action
            .fragment
            .brainStemUsageViewModel
            .onZoomBarTouched(zoomData.barGraphData.getValue(wholeHomeThing)[index])
    }
}
