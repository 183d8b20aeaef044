/*
 * Runs through withState, passing the emitted requests and the current showCost to getUsage;
 * showCost must already hold a value.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

internal class BrainStemUsageViewModelGetUsageForRequests(
    private val parent: BrainStemUsageViewModelCurrentRequestsObserver,
    private val requests: CurrentRequests
) : Function1<UsageScreenState, Unit> {
    override fun invoke(usageViewState: UsageScreenState) {
        parent.model.getUsage(requests, usageViewState.showCost()!!)
    }
}
