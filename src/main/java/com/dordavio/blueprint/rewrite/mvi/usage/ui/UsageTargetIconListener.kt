package com.dordavio.blueprint.rewrite.mvi.usage.ui

class UsageTargetIconListener(private val action: InvalidateAction) : (Int) -> Unit {

    /**
     * The tapped index p1 is ignored; every tap is handled alike.
     */
    override fun invoke(p1: Int) {
        action.fragment.brainStemUsageViewModel.onUsageTargetIconTapped()
    }
}
