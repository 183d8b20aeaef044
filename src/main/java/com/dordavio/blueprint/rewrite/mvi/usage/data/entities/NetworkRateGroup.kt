/*
 * Carries a rate group's id, name, description and optional color code, copied field for field
 * into the domain rate group.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateGroup

data class NetworkRateGroup(
    val id: Int,
    val name: String,
    val description: String,
    val colorCode: String? = null
) {
    fun toDomain(): DomainRateGroup = DomainRateGroup(
        id, name, this.description, colorCode
    )

}
