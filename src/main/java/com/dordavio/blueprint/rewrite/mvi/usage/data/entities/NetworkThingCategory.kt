package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingCategory

data class NetworkThingCategory(
    val id: Int,
    val name: String
) {
    /**
     * Copies id and name across field for field, with no changes.
     */
    fun toDomain() = DomainThingCategory(
        id, name
    )
}
