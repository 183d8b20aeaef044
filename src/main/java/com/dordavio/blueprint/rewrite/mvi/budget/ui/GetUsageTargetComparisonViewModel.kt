/*
 * Keeps view state for fetching a usage-target comparison, starting from the given initial state,
 * and defines how each load change turns one state into the next.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.core.ui.BaseViewModel

class GetUsageTargetComparisonViewModel(override val initialState: GetUsageTargetComparisonViewState): BaseViewModel<GetUsageTargetComparisonViewAction, GetUsageTargetComparisonViewState>(initialState) {


    /**
     * Both branches set idle to false and clear the error; loading also drops any previous result,
     * while a loaded change stores its result, which may be null.
     */
    private val reducer: (GetUsageTargetComparisonViewState, GetUsageTargetComparisonViewChange) -> GetUsageTargetComparisonViewState = {
            state, change -> when (change) {
        GetUsageTargetComparisonViewChange.UsageTargetComparisonLoading -> state.copy(idle = false, usageTargetComparisonLoading = true, usageTargetComparisonLoaded = null, error = null)
        is GetUsageTargetComparisonViewChange.UsageTargetComparisonLoaded -> state.copy(idle = false, usageTargetComparisonLoading = false, usageTargetComparisonLoaded = change.usageTargetComparison, error = null)
    }
    }

    init {
        bindActions()
    }

    private fun bindActions() {

    }
}
