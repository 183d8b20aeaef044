/*
 * Pairs a grouping key with a list of integer values, both kept private to the class.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class Group(
    private val groupby: String,
    private val values: List<Int>
)
