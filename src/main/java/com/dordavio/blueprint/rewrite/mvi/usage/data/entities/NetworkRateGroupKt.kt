/*
 * Converts a collection of network rate groups into a domain list, keeping iteration order.
 */
@file:JvmName("NetworkRateGroupKt")

package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateGroup

fun Collection<NetworkRateGroup>.toDomain() : List<DomainRateGroup> = this.map { it.toDomain()}
