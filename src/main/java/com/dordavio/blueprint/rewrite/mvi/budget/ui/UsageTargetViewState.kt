package com.dordavio.blueprint.rewrite.mvi.budget.ui

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Uninitialized
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

/**
 * The budget screen's state: the current bill cycle's primary-meter usage (time-of-use accounts)
 * and the target with last month's and last year's usage that the screen is set up from.
 */
data class UsageTargetViewState(
    val currentBillCycleUsageData: Async<Map<DomainThing, DomainUsage>?> = Uninitialized,
    val usageTargetDataSetup: Async<UsageTargetSetupModel> = Uninitialized
) : MvRxState

/**
 * The stored target, the primary meter's usage of last month and of the same month last year, and
 * the fixed-rate time-of-use price (null when the site has none).
 */
data class UsageTargetSetupModel(
    val usageTarget: UsageTarget,
    val lastMonthPrimaryMeterUsage: Map<DomainThing, DomainUsage>?,
    val lastYearPrimaryMeterUsage: Map<DomainThing, DomainUsage>?,
    val timeOfUsePrice: Double?
)
