package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDemandRateChargeDetailCard
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.UIYearOverYearComparison

/**
 * Data needed by the brain-stem bottom sheet
 *
 * @property wholeHomeUsage The full usage for the home
 * @property estimate The bill to date (estimate) target for the home used to draw the line
 * @property usageTarget The target of the home used to indicate if the target has been met
 * @property thingTypes The summarized thing-types used to display the needles
 * @property breakdown The summarized items used to display the chart
 * @property yoy The usage data for year over year
 */
data class BrainStemBottomSheetData(
    val wholeHomeUsage: DomainUsage,
    val estimate: Double?,
    val usageTarget: UsageTarget?,
    val thingTypes: List<DomainThingType>,
    val breakdown: Map<DomainThing, DomainUsage>,
    val yoy: UIYearOverYearComparison?,
    val showCost: Boolean = false,
    val demandRateChargeDetailCard: DomainDemandRateChargeDetailCard? = null
)
