/*
 * Maps each NetworkThingType to its domain type, keeping list order.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType

fun List<NetworkThingType>.toDomain(): List<DomainThingType> = map { it.toDomain() }
