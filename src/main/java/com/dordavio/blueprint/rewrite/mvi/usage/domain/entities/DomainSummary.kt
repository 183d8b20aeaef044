/*
 * Holds average, maximum, minimum and sum figures as Doubles.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainSummary(
    val avg: Double,
    val max: Double,
    val min: Double,
    val sum: Double)
