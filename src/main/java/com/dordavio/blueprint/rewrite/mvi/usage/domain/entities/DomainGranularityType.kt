/*
 * Granularity option as a numeric id plus a display name.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainGranularityType(
    val id: Int,
    val name: String
)
