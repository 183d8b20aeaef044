/*
 * Runs through withState when the month tab is tapped. It flags an interval change whenever the
 * current request is not monthly.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

class UsageFragmentMonthTabIntervalCheck(private val owner: UsageFragmentMonthTabTapped) : Function1<UsageScreenState, Unit> {
    override fun invoke(state: UsageScreenState) {
        // Throws if currentRequests has no value yet. A week or day interval here sets the flag to
        // true.
        if (state.currentRequests.invoke()!!.periodRequest.interval != IntervalConstants.month)
            owner.fragment.brainStemUsageViewModel.hasIntervalChanged(true)
    }
}
