/*
 * Wraps the ordered list of DomainChartData points that make up one chart.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainChart(
    val data: List<DomainChartData>,
)
