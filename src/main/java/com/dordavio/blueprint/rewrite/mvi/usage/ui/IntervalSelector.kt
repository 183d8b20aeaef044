/*
 * Returns the interval of the current period request from screen state; throws if currentRequests
 * returns null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

object IntervalSelector : (UsageScreenState) -> Interval {
    override fun invoke(state: UsageScreenState): Interval = state.currentRequests()!!.periodRequest.interval
}
