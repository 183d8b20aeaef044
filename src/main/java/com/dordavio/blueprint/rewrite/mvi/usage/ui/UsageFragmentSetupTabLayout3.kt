package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.withState

class UsageFragmentSetupTabLayout3(val fragment: UsageFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.barChartCompoundView.reset()
        // Checks run before onMonthTapped, so the interval comparison uses the period before this
        // tap.
        withState(fragment.brainStemUsageViewModel, UsageFragmentSetupTabLayout3Lambda1(this))
        withState(fragment.brainStemUsageViewModel, UsageFragmentSetupTabLayout3Lambda2(this))
        fragment.brainStemUsageViewModel.onMonthTapped()
        fragment.showToolTip()
    }
}
