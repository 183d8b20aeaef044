/*
 * Maps a network payload of demand charge and bill total into domain metrics by converting each
 * part.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainMetrics

data class NetworkMetrics(
    val demandCharge: NetworkBillTotal,
    val billTotal: NetworkBillTotal
) {

    fun toDomain(): DomainMetrics = DomainMetrics(demandCharge.toDomain(), billTotal.toDomain())
}
