package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

/**
 * Requests the usage data for the emitted [CurrentRequests], using the current `showCost` setting.
 */
internal class BrainStemUsageViewModelCurrentRequestsObserver(val model: BrainStemUsageViewModel) :
    Function1<CurrentRequests, Unit> {
    /**
     * Reads showCost via withState so the request uses the latest state.
     */
    override fun invoke(it: CurrentRequests) {
        model.withState(BrainStemUsageViewModelGetUsageForRequests(this, it))
    }
}
