/*
 * Groups two DomainBillTotal values: the demand charge and the bill total.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class DomainMetrics(
    val demandCharge: DomainBillTotal,
    val billTotal: DomainBillTotal)
