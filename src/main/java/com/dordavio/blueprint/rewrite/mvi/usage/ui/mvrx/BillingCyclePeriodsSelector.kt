/*
 * Returns the billing-cycle periods from the state still wrapped in Async, so callers can also see
 * the loading and failure states.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle

object BillingCyclePeriodsSelector : (UsageScreenState) -> Async<List<BillingCycle>> {

    override fun invoke(state: UsageScreenState): Async<List<BillingCycle>> {
        return state.billingCyclePeriods
    }
}
