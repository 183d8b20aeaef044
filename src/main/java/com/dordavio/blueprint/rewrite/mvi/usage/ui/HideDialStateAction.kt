/*
 * Chooses the dial layout when the dial is not hidden: a day interval switches to days unless RTG
 * is on, and any other interval switches to months.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal class HideDialStateAction(private val listener: HideDialListener) : Function1<UsageScreenState, Unit> {

    override fun invoke(state: UsageScreenState) {

        if (state.currentRequests()!!.periodRequest.interval == IntervalConstants.day) {
            if (state.enableRTG()!!.not()) {
                listener.fragment.switchUiFromMonthsToDays()
            }
        } else {
            listener.fragment.switchUiFromDaysToMonths()
        }
    }
}
