/*
 * Runs once against the current usage screen state when the day tab is tapped. It cancels a zoom
 * that completed successfully and flags an interval change.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

class UsageFragmentDayTabZoomAndIntervalCheck(private val owner: UsageFragmentDayTabTapped) : Function1<UsageScreenState, Unit> {
    override fun invoke(state: UsageScreenState) {
        if (state.zoomRequest is Success) {
            owner.fragment.brainStemUsageViewModel.onZoomCancelled()
        }
        // Throws if currentRequests has no value yet. For example, a week interval sets the
        // changed flag, while a day interval leaves it untouched.
        if (state.currentRequests.invoke()!!.periodRequest.interval != IntervalConstants.day)
            owner.fragment.brainStemUsageViewModel.hasIntervalChanged(true)
    }

}
