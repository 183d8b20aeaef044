/*
 * Converts each network category to a domain category, keeping list order.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingCategory

fun List<NetworkThingCategory>.toDomain(): List<DomainThingCategory> = map { it.toDomain() }
