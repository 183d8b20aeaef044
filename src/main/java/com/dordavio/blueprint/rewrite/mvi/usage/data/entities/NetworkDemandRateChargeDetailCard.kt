package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDemandRateChargeDetailCard

data class NetworkDemandRateChargeDetailCard (
    val title: NetworkTextField,
    val overview: NetworkOverview,
    val chart: NetworkChart,
    val summary: NetworkDemandRateChargeDetailCardSummary,
    val savingsOpportunity: NetworkSavingsOpportunity,
    val footer: NetworkFooter,
    val metrics: NetworkMetrics
) {
    fun toDomain(): DomainDemandRateChargeDetailCard {
        // Arguments go by position, so their order must follow the domain constructor's parameter
        // order.
        return DomainDemandRateChargeDetailCard(title.toDomain(), overview.toDomain(), chart.toDomain(), summary.toDomain(), savingsOpportunity.toDomain(), footer.toDomain(), metrics.toDomain())
    }
}
