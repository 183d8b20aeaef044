/*
 * Builds a DomainUsage from a row that already carries its thing's columns, so no lookup in a map
 * of things is needed.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.SelectBetweenWhereThingUuid
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

internal object SelectBetweenWhereThingUuidToDomainUsage : (SelectBetweenWhereThingUuid, List<DomainThing.Property>, List<DomainUsage.CostContainer>) -> DomainUsage {
    /**
     * No forecast is passed, so DomainUsage's default applies. Each call builds a new DomainThing,
     * so two rows for the same uuid get separate but equal-valued thing objects.
     */
    override fun invoke(
        between: SelectBetweenWhereThingUuid,
        thingProperties: List<DomainThing.Property>,
        costContainers: List<DomainUsage.CostContainer>
    ) =
        DomainUsage(
            startTime = between.startTime,
            totalUnit = between.totalUnit,
            cost = between.cost,
            thing = SelectBetweenWhereThingUuidToDomainThing(
                between,
                thingProperties
            ),
            costContainers = costContainers
        )
}
