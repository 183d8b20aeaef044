/*
 * Switches the fragment to the day layout only when RTG is off and the dial is not hidden;
 * otherwise it leaves the layout as it is.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal class PeriodStateAction(private val listener: PeriodRequestListener,
                                 private val hideDial: Boolean)
    : Function1<UsageScreenState, Unit> {
    override fun invoke(state: UsageScreenState) {
        val enableRTG = state.enableRTG()!!
        if (enableRTG.not() && hideDial.not()) {
            listener.fragment.switchUiFromMonthsToDays()
        }
    }
}
