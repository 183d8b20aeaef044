/*
 * Maps an Earliest row to a DomainThing by copying its identifying fields, with fuelType stored as
 * fuel. Properties are passed through unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.Earliest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

internal object EarliestToThing : (Earliest, List<DomainThing.Property>?) -> DomainThing {
    override fun invoke(earliest: Earliest, properties: List<DomainThing.Property>?): DomainThing {
        // No associations argument is supplied here, unlike in BuildDomainThings. A null
        // properties list stays null.
        return DomainThing(
            category = earliest.category,
            type = earliest.type,
            name = earliest.name,
            minimumGranularityType = earliest.minimumGranularityType,
            fuel = earliest.fuelType,
            siteId = earliest.siteId,
            properties = properties,
            uuid = earliest.uuid
        )
    }
}
