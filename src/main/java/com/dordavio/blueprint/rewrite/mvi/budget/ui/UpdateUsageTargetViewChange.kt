/*
 * Defines the changes for updating a usage target: a loading marker, then a loaded result whose
 * target may be null.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Change

sealed class UpdateUsageTargetViewChange : Change {
    object UpdateUsageTargetLoading : UpdateUsageTargetViewChange()

    data class UpdateUsageTargetLoaded(val UsageTarget: UsageTarget?) : UpdateUsageTargetViewChange()
}
