/*
 * Describes a time step as a granularity key plus a count, which defaults to one.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class Interval(
    val granularity: String,
    val value: Int = 1
)
