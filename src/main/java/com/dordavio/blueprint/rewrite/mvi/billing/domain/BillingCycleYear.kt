/*
 * Groups a year's billing cycles as the network source returns them.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.domain

data class BillingCycleYear(
    val year: Int,
    val cycles: List<BillingCycle>
)
