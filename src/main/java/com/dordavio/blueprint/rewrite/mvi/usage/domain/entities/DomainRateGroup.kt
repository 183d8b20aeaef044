/*
 * Describes a rate group by id, name and description; colorCode defaults to null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainRateGroup(
    val id: Int,
    val name: String,
    val description: String,
    val colorCode: String? = null)
