/*
 * Holds the inputs for a year-over-year comparison: current usage is required, while last year's
 * same-month usage and the billing-cycle list may be null.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage

data class UIYearOverYearComparison(
    val currentUsage: DomainUsage,
    val thisMonthLastYearUsage: DomainUsage?,
    val request: BrainStemUsageRequest,
    val billingCycle: List<BillingCycle>?
)
