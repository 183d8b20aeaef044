/*
 * Immutable state for the zoomed usage screen: usage lists keyed by DomainThing, bar stacks, bar
 * stacks per DomainThing, a usage target and weather entries. Every field except usageTarget
 * defaults to empty, so a caller only has to supply the target.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.widgets.BarStack

data class ZoomUsageScreen(
    val barGraphData: Map<DomainThing, List<DomainUsage>> = mapOf(),
    val bars: List<BarStack> = listOf(),
    val dissagBars: Map<DomainThing, List<BarStack>> = mapOf(),
    val usageTarget: UsageTarget,
    val weatherList: List<Weather> = listOf()
)
