/*
 * Defines the action that requests an update, carrying the complete usage target to apply.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Action

sealed class UpdateUsageTargetViewAction : Action {
    data class UpdateUsageTarget(val usageTarget: UsageTarget) : UpdateUsageTargetViewAction()
}
