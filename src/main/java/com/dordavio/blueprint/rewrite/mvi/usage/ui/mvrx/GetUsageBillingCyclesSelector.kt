/*
 * Reads the billing cycles out of the state's Async value; the result is null when that Async
 * holds no value.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle

internal object GetUsageBillingCyclesSelector : (UsageScreenState) -> List<BillingCycle>? {

    override fun invoke(state: UsageScreenState): List<BillingCycle>? {
        return state.billingCyclePeriods.invoke()
    }
}
