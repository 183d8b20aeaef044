/*
 * Converts SelectBetween rows into DomainUsages for one usage request, resolving each thing by
 * uuid and its cost containers by start time and thing uuid. Before mapping, it works out once
 * which start time comes last and whether now falls within the request range. It then passes a
 * forecast only to the rows that match both conditions.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.SelectBetween
import com.dordavio.blueprint.rewrite.core.isBetween
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

import org.joda.time.DateTime

internal class SelectBetweensToDomainUsages(
    private val request: BrainStemUsageRequest
) : (List<SelectBetween>, Map<String, DomainThing>, Map<String, Map<String, List<DomainUsage.CostContainer>>>, Map<String, DomainUsage.Forecast>) -> List<DomainUsage> {
    override fun invoke(
        betweens: List<SelectBetween>,
        things: Map<String, DomainThing>,
        costContainersMap: Map<String, Map<String, List<DomainUsage.CostContainer>>>,
        forecastsMap: Map<String, DomainUsage.Forecast>
    ): List<DomainUsage> {
        // "Last" is simply the final row's start time, so rows must arrive ordered by start time.
        // An empty list gives null, and then no row matches.
        val lastStartTime = betweens.lastOrNull()?.startTime
        val isNowBetween = DateTime.now().isBetween(
            request.startDate.toDateTime(),
            request.endDate.toDateTime()
        )
        // A forecast is attached only to the latest period, and only while the request range covers now
        return betweens.map {
            SelectBetweenToDomainUsage(
                it,
                things,
                costContainersMap.getOrDefault(it.startTime, emptyMap()).getOrDefault(it.thingUuid, emptyList()),
                if (lastStartTime == it.startTime && isNowBetween) forecastsMap[it.thingUuid] else null
            )
        }
    }
}
