/*
 * Maps the card summary to its domain form: both text fields are converted, while the date-time
 * string passes through unchanged and is never parsed here.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainDemandRateChargeDetailCardSummary

data class NetworkDemandRateChargeDetailCardSummary (
    val title: NetworkTextField,
    val body: NetworkTextField,
    val demandChargeSetDateTime: String
) {
    fun toDomain(): DomainDemandRateChargeDetailCardSummary {
        return DomainDemandRateChargeDetailCardSummary(title.toDomain(), body.toDomain(), demandChargeSetDateTime)
    }
}
