/*
 * Builds a DomainUsage from an Earliest row. It reuses EarliestToThing for the embedded thing and
 * attaches the given cost containers.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.Earliest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

internal object EarliestToUsage : (Earliest, List<DomainThing.Property>?, List<DomainUsage.CostContainer>) -> DomainUsage {
    override fun invoke(
        earliest: Earliest,
        properties: List<DomainThing.Property>?,
        costContainers: List<DomainUsage.CostContainer>
    ): DomainUsage {
        // startTime becomes the usage's dateTimeString, and cost becomes totalCost. The properties
        // and costContainers lists are passed through unchanged.
        return DomainUsage(
            dateTimeString = earliest.startTime,
            totalUnit = earliest.totalUnit,
            totalCost = earliest.cost,
            thing = EarliestToThing.invoke(
                earliest = earliest,
                properties = properties
            ),
            costContainers = costContainers
        )
    }
}
