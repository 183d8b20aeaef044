/*
 * Copies a ThingProperties row into a DomainThing.Property field by field, keeping id, value and
 * the owning thing's uuid.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.ThingProperties
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

internal object ToDomainThingProperty : (ThingProperties) -> DomainThing.Property {
    override fun invoke(thingProperties: ThingProperties): DomainThing.Property {
        return DomainThing.Property(
            id = thingProperties.id,
            value = thingProperties.value,
            thingUuid = thingProperties.thingUuid
        )
    }
}
