package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

/**
 * Updates the dial data for a newly loaded [UsageScreen] when the current request is for a day.
 */
internal class BrainStemUsageViewModelUsageScreenObserver(val model: BrainStemUsageViewModel) :
    Function1<UsageScreen, Unit> {
    /**
     * Reads the latest state so the day check and filter are current.
     */
    override fun invoke(screen: UsageScreen) {
        model.withState(BrainStemUsageViewModelScreenDialUpdate(this, screen))
    }
}
