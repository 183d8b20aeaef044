/*
 * One billing cycle: an id, start and end date strings, and a data flag.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.domain

data class BillingCycle(
    val cycleDateId: Int = 0,
    val start: String = "",
    val end: String = "",
    val hasData: Boolean = true
)
