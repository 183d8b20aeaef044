/*
 * Models a bill total, with value, cost and period start and end all kept as strings and an
 * optional unit cost.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainBillTotal

data class NetworkBillTotal(
    val value: String,
    val cost: String,
    val start: String,
    val end: String,
    val unitCost: String? = null
) {
    /**
     * Arguments are passed by position, so reordering fields here or in DomainBillTotal would swap
     * string values without a compile error.
     */
    fun toDomain(): DomainBillTotal {
        return DomainBillTotal(value, cost, start, end, unitCost)
    }
}
