/*
 * Gathers the data a usage screen shows into one data-class value. The collections and
 * hasDemandRate have defaults, while things, thingTypes, yearOverYearComparison and usageTarget
 * must be passed on every construction.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.UIYearOverYearComparison
import com.dordavio.blueprint.rewrite.widgets.BarStack

data class UsageScreen(
    val barGraphData: Map<DomainThing, List<DomainUsage>> = mapOf(),
    val bars: List<BarStack> = listOf(),
    val dissagBars: Map<DomainThing, List<BarStack>> = mapOf(),
    val breakdownData: Map<DomainThing, DomainUsage> = mapOf(),
    val things: Things,
    val thingTypes: List<DomainThingType>,
    val weatherList: List<Weather> = listOf(),
    val yearOverYearComparison: UIYearOverYearComparison?,
    val usageTarget: UsageTarget,
    val hasDemandRate: Boolean = false
)
