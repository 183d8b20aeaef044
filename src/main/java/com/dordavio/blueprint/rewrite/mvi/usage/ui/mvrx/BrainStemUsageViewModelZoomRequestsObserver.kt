package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

/**
 * Requests the zoomed in usage data for the emitted [ZoomRequests].
 */
internal class BrainStemUsageViewModelZoomRequestsObserver(val model: BrainStemUsageViewModel) :
    Function1<ZoomRequests, Unit> {
    /**
     * Reads the current state via withState before requesting zoomed usage.
     */
    override fun invoke(it: ZoomRequests) {
        model.withState(BrainStemUsageViewModelGetZoomUsage(this, it))
    }
}
