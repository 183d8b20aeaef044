/*
 * Runs through withState and builds a CurrentRequests from the zoom period and bar-graph requests.
 * It passes that to getZoomUsage with the current showCost and the parent's period request.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

internal class BrainStemUsageViewModelGetZoomUsage(private val parent: BrainStemUsageViewModelZoomRequestsObserver, private val zoomRequests: ZoomRequests) : Function1<UsageScreenState, Unit> {
    override fun invoke(usageViewState: UsageScreenState) {
        parent.model.getZoomUsage(
            CurrentRequests(
                periodRequest = zoomRequests.zoomPeriodRequest,
                intervalRequest = zoomRequests.zoomBarGraphRequest
            ), usageViewState.showCost()!!, zoomRequests.parentRequest.periodRequest)
    }
}
