/*
 * Thing type in which only granularity, defaultColor and defaultIcon may be null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType

data class NetworkThingType(
    val id: Int,
    val name: String,
    val granularity: String? = null,
    val defaultColor: String? = null,
    val defaultIcon: String? = null,
    val fuelType: String
) {
    /**
     * Arguments are passed by position, so a reordering in either constructor silently shifts
     * values between same-typed fields.
     */
    fun toDomain() = DomainThingType(
        id, name, granularity, defaultColor, defaultIcon, fuelType
    )
}
