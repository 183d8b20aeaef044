/*
 * Groups the inputs for one usage-target row; the target and usage data may be null, and
 * data-class equality compares all four fields.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

data class UIUsageTarget(
    val usageTarget: UsageTarget?,
    val request: BrainStemUsageRequest,
    val fuelType: FuelType,
    val usageData: DomainUsage?
)
