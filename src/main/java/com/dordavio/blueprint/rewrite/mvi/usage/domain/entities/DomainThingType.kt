/*
 * Describes a thing type: id, name and fuel type are required, while granularity, color and icon
 * are optional.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainThingType(
        val id: Int,
        val name: String,
        val granularity:  String? = null,
        val defaultColor: String? = null,
        val defaultIcon: String? = null,
        val fuelType: String
)
