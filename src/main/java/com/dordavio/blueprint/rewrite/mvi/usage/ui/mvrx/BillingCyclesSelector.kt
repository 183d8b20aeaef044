/*
 * Unwraps the billing-cycle periods, returning the list held by the Async value, or null when it
 * holds none.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle

object BillingCyclesSelector : (UsageScreenState) -> List<BillingCycle>? {
    override fun invoke(state: UsageScreenState): List<BillingCycle>? {
        return state.billingCyclePeriods()
    }
}
