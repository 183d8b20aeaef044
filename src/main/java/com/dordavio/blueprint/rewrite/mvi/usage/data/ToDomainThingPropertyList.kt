package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.ThingProperties
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

internal object ToDomainThingPropertyList : (List<ThingProperties>) -> List<DomainThing.Property> {
    override fun invoke(thingProperties: List<ThingProperties>): List<DomainThing.Property> {
        // Input order is preserved, and an empty list gives an empty list.
        return thingProperties.map(ToDomainThingProperty::invoke)
    }
}
