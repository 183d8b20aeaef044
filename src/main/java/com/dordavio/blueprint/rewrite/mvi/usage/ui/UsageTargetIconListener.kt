package com.dordavio.blueprint.rewrite.mvi.usage.ui

internal class UsageTargetIconListener(private val renderer: UsageStateRenderer) : (Int) -> Unit {

    /**
     * The tapped index is ignored; every tap is handled alike.
     */
    override fun invoke(index: Int) {
        renderer.usageFragment.brainStemUsageViewModel.onUsageTargetIconTapped()
    }
}
