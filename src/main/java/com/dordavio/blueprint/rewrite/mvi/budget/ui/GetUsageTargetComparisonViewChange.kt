/*
 * Defines the two changes for loading a usage-target comparison: a loading marker, then a loaded
 * result that may be null.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.core.Change

sealed class GetUsageTargetComparisonViewChange: Change {
    object UsageTargetComparisonLoading: GetUsageTargetComparisonViewChange()

    data class UsageTargetComparisonLoaded(val usageTargetComparison: UsageTargetComparison?): GetUsageTargetComparisonViewChange()
}
