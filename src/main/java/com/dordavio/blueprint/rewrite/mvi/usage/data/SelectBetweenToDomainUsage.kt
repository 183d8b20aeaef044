/*
 * Builds one DomainUsage from a SelectBetween row. Its thing is looked up by the row's thing uuid,
 * and the forecast defaults to null when none is given.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.SelectBetween
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

internal object SelectBetweenToDomainUsage {
    /**
     * getValue throws NoSuchElementException if the row's thing uuid is missing from the map, so
     * callers must supply every thing their rows refer to.
     */
    operator fun invoke(
        between: SelectBetween,
        things: Map<String, DomainThing>,
        costContainers: List<DomainUsage.CostContainer>,
        forecast: DomainUsage.Forecast? = null
    ) = DomainUsage(
            between.startTime,
            between.totalUnit,
            between.cost,
            things.getValue(between.thingUuid),
            costContainers,
            forecast
        )
}
