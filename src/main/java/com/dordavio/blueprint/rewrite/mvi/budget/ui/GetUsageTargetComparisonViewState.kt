/*
 * Holds the comparison screen state: idle until the first change, a loading flag, the loaded
 * result, and an error.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.core.State

data class GetUsageTargetComparisonViewState(val idle: Boolean = true, val usageTargetComparisonLoading: Boolean = false, val usageTargetComparisonLoaded: UsageTargetComparison? = null, val error: Throwable? = null): State
