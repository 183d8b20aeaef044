@file:JvmName("DomainUsageKt")

package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

import com.dordavio.blueprint.rewrite.usage.calculateEstimate
import java.util.Locale

/**
 * Keeps the order in which each rateGroupingId first appears, and other fields come from that
 * group's first container. For example, costs 1.5 and null in group 3 merge to 1.5. Empty input
 * gives an empty list.
 */
fun Collection<DomainUsage.CostContainer>.mergeByRateGroupId(): List<DomainUsage.CostContainer> {
        // convert to map of lists
        val rates = this
                .groupBy { it.rateGroupingId }
                // sum the items in each list onto a copy of the first one; missing values count as 0
                .map { (_, containers) ->
                        containers.first().copy(
                                totalUnit = containers.sumByDouble { it.totalUnit ?: 0.0 },
                                cost = containers.sumByDouble { it.cost ?: 0.0 }
                        )
                }
        return rates
}

fun Collection<DomainUsage>.mergeCostContainersByRateGroupId() = this.map { it.mergeCostContainersByRateGroupId() }

/**
 * Matches ALWAYS_ON without regard to case; a null type gives false.
 */
fun DomainThing.isAlwaysOn() = this.type?.lowercase(Locale.getDefault())?.equals(ALWAYS_ON) == true

fun DomainUsage.withEstimateFallBack(currentRequest: BrainStemUsageRequest, showCost: Boolean): DomainUsage{
        // the forecast cost follows showCost, the forecast total unit is always calculated without cost
        val costEstimate = calculateEstimate(currentRequest, showCost = showCost)
        val totalUnitEstimate = calculateEstimate(currentRequest, showCost = false)
        val estimate = DomainUsage.Forecast(costEstimate, totalUnitEstimate)
        return this.copy( forecast = estimate)
}

const val DEMAND_RATE_ID =8
const val ALWAYS_ON = "always on"
