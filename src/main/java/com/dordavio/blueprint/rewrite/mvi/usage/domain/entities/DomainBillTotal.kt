/*
 * Holds a bill total's value, cost, start and end as strings; unitCost defaults to null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainBillTotal(
    val value: String,
    val cost: String,
    val start: String,
    val end: String,
    val unitCost: String? = null,
)
