package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainChart

data class NetworkChart(
    val data: List<NetworkChartData>,
) {
    /**
     * Point order is kept, and an empty data list gives an empty chart.
     */
    fun toDomain(): DomainChart {
        return DomainChart(
            data = data.map { it.toDomain() },
        )
    }
}
