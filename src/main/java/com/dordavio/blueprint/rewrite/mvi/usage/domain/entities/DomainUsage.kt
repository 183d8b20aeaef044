/*
 * Holds one usage record for a thing: its start time, nullable totals, per-rate cost containers
 * and an optional forecast. Merging returns a copy and leaves the receiver unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainUsage(
        val startTime: String,
        val totalUnit: Double?,
        val cost: Double? = null,
        val thing: DomainThing,
        val costContainers: List<CostContainer> = emptyList(),
        val forecast: Forecast? = null
) {
        data class CostContainer(
                val timeStamp: String,
                val totalUnit: Double?,
                val cost: Double?,
                val intervalTypeId: Int? = null,
                val rateGroupingId: Int,
                val granularity: String,
                val thingUuid: String,
                val rateGroup: DomainRateGroup? = null,
                val rateIntervalType: DomainRateIntervalType? = null
        )
        data class Forecast(val cost: Double?, val totalUnit: Double)


        fun mergeCostContainersByRateGroupId(): DomainUsage {
                /**
                 * Containers that share a rateGroupingId become one, keeping the first one's other
                 * fields; for example, units 2.0 and null sum to 2.0.
                 */
                val cc = costContainers.mergeByRateGroupId()
                return this.copy(costContainers = cc)
        }
}
