/*
 * Builds one DomainThing per stored Thing from a combined array that also carries properties and
 * associations, likely the result of a zip of three sources. Each thing gets its own property list
 * and the associations that touch it.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.Thing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingAssociation
import io.reactivex.functions.Function

internal object BuildDomainThings : Function<Array<Any?>, List<DomainThing>> {
    // The combined array holds the properties by thing uuid, the associations and the things, in that order.
    override fun apply(array: Array<Any?>): List<DomainThing> {
        // The casts check only the raw Map or List type at runtime, so a wrong position fails
        // here, but a wrong element type fails later when elements are read.
        @Suppress("UNCHECKED_CAST")
        val propertyMap = array[0] as Map<String, List<DomainThing.Property>>

        @Suppress("UNCHECKED_CAST")
        val associations = array[1] as List<DomainThingAssociation>

        @Suppress("UNCHECKED_CAST")
        val things = (array[2] as List<Thing>)

        // A thing with no properties gets null from the map lookup. An association linking two
        // things appears in both of their lists. A thing that is both source and target appears
        // once. Each thing scans every association.
        return things.map { thing ->
            DomainThing(
                category = thing.category,
                type = thing.type,
                name = thing.name,
                minimumGranularityType = thing.minimumGranularityType,
                fuel = thing.fuelType,
                siteId = thing.siteId,
                properties = propertyMap[thing.uuid],
                uuid = thing.uuid,
                associations = associations.filter { association ->
                    association.sourceUuid == thing.uuid || association.targetUuid == thing.uuid
                }
            )
        }
    }
}
