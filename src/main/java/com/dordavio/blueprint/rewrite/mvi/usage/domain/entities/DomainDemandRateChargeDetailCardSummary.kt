/*
 * Summary section of a charge detail card, with a preformatted date string.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainDemandRateChargeDetailCardSummary(
    val title: DomainTextField,
    val body: DomainTextField,
    val demandChargeSetDateTime: String
)
