/*
 * Defines the single action that asks for a usage-target comparison, keyed by an integer fuel
 * type.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.core.Action

sealed class GetUsageTargetComparisonViewAction : Action {
    data class GetUsageTargetComparison(val fuelType: Int): GetUsageTargetComparisonViewAction()
}
