/*
 * Returns the zoom period request from screen state; throws if zoomRequest returns null, so use it
 * only while the screen is zoomed in.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

object ZoomPeriodRequestSelector: (UsageScreenState) -> BrainStemUsageRequest {
    override fun invoke(state: UsageScreenState): BrainStemUsageRequest =
        state.zoomRequest()!!.zoomPeriodRequest
}
