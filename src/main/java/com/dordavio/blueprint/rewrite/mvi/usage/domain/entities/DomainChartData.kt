/*
 * A chart point with a text label and numeric y value; scaleFactor defaults to 0.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainChartData(
    val label: String,
    val y: Double,
    val scaleFactor: Float = 0F,
)
