/*
 * When hideDial is true the fragment always shows the month UI; otherwise HideDialStateAction
 * picks the layout from the current state.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState

internal class HideDialListener(val fragment: UsageFragment)
    : Function1<Boolean, Unit> {

    override fun invoke(hideDial: Boolean) {
        if (hideDial) {
            fragment.switchUiFromDaysToMonths()
        } else {
            withState(fragment.brainStemUsageViewModel, HideDialStateAction(this))
        }
    }
}
