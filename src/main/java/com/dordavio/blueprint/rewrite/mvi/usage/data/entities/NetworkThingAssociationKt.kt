/*
 * Maps each NetworkThingAssociation in the collection to its domain form, keeping iteration order.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingAssociation

fun Collection<NetworkThingAssociation>.toDomain(): List<DomainThingAssociation> = map { it.toDomain() }
