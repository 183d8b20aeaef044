/*
 * Indexes properties by the uuid of the thing they belong to. BuildDomainThings uses this map for
 * its lookups.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import io.reactivex.functions.Function

internal object GroupPropertiesByThingUuid : Function<List<DomainThing.Property>, Map<String, List<DomainThing.Property>>> {
    override fun apply(properties: List<DomainThing.Property>): Map<String, List<DomainThing.Property>> {
        // groupBy keeps input order within each list. Things without properties get no key, so
        // lookups for them return null.
        return properties.groupBy { property -> property.thingUuid }
    }
}
