/*
 * Converts each network rate interval type in a collection to its domain type, in iteration order.
 */
@file:JvmName("NetworkRateIntervalTypeKt")

package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateIntervalType

fun Collection<NetworkRateIntervalType>.toDomain() : List<DomainRateIntervalType> = this.map { it.toDomain() }
