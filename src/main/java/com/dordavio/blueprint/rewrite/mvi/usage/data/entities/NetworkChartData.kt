/*
 * Holds one chart point, a string label and a numeric y value, which are copied field for field
 * into DomainChartData.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainChartData

data class NetworkChartData(
    val label: String,
    val y: Double
) {
    fun toDomain(): DomainChartData {
        return DomainChartData(
            label = label,
            y = y,
        )
    }
}
