/*
 * Copies a granularity type's id and name into the domain type.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType

data class NetworkGranularityType (
    val id: Int,
    val name: String
) {
    fun toDomain(): DomainGranularityType {
        return DomainGranularityType(id, name)
    }
}

/**
 * Converts each element in order, so an empty list gives an empty list.
 */
fun List<NetworkGranularityType>.toDomain() = map(NetworkGranularityType::toDomain)
