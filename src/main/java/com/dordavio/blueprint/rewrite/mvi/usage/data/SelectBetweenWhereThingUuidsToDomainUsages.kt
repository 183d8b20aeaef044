/*
 * Maps each joined usage row to a DomainUsage. Properties are found by thing uuid, and cost
 * containers are found first by start time and then by thing uuid.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.SelectBetweenWhereThingUuid
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

internal object SelectBetweenWhereThingUuidsToDomainUsages : (List<SelectBetweenWhereThingUuid>, Map<String, List<DomainThing.Property>>, Map<String, Map<String, List<DomainUsage.CostContainer>>>) -> List<DomainUsage> {
    override fun invoke(
        betweens: List<SelectBetweenWhereThingUuid>,
        thingToPropertiesMap: Map<String, List<DomainThing.Property>>,
        costContainersMap: Map<String, Map<String, List<DomainUsage.CostContainer>>>
    ) = betweens.map {
        // Any missing key falls back to an empty list. For example, a row whose start time is
        // absent from the cost map gets no cost containers instead of failing, as does a row whose
        // thing has no entry at that time.
        SelectBetweenWhereThingUuidToDomainUsage(
            it,
            thingToPropertiesMap.getOrDefault(it.thingUuid, emptyList()),
            costContainersMap.getOrDefault(it.startTime, emptyMap()).getOrDefault(it.thingUuid, emptyList())
        )
    }
}
