/*
 * Builds a DomainThing from the thing columns of a joined usage row, together with a separately
 * supplied property list.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.SelectBetweenWhereThingUuid
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

internal object SelectBetweenWhereThingUuidToDomainThing : (SelectBetweenWhereThingUuid, List<DomainThing.Property>) -> DomainThing {
    /**
     * The first five fields are positional and the rest are named. An empty property list gives a
     * thing with no properties.
     */
    override fun invoke(between: SelectBetweenWhereThingUuid, thingProperties: List<DomainThing.Property>) =
        DomainThing(
            between.fuelType,
            between.category,
            between.type,
            between.name,
            between.minimumGranularityType,
            properties = thingProperties,
            uuid = between.uuid,
            siteId = between.siteId
        )
}
