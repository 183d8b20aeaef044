/*
 * Collection mappers: every thing receives the same siteId, and every property receives the same
 * owning NetworkThing.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

fun Collection<NetworkThing>.toDomain(siteId: Int): List<DomainThing> =
    map { it.toDomain(siteId) }

fun Collection<NetworkThing.Property>.toDomain(networkThing: NetworkThing): List<DomainThing.Property> =
    map { it.toDomain(networkThing) }
