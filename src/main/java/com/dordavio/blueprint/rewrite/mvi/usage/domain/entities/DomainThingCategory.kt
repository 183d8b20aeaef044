/*
 * Pairs a thing category's numeric id with its display name.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainThingCategory(
        val id: Int,
        val name: String
)
