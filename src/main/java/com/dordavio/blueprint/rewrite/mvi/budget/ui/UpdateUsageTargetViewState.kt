/*
 * Holds the update screen's state, which the view model's reducer replaces by copy.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.State

/**
 * When loading is false and the target is null, there is either no result yet or a failed update.
 */
data class UpdateUsageTargetViewState(
  val idle: Boolean = false,
  val updateUsageTargetLoading: Boolean = false,
  val updateUsageTargetLoaded: UsageTarget? = null
) : State
