package com.dordavio.blueprint.rewrite.mvi.usage.ui

internal class UsageTargetIconListener(private val action: UsageStateRenderer) : (Int) -> Unit {

    /**
     * The tapped index p1 is ignored; every tap is handled alike.
     */
    override fun invoke(p1: Int) {
        action.usageFragment.brainStemUsageViewModel.onUsageTargetIconTapped()
    }
}
