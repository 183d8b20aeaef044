/*
 * Reducer that stores the Async billing cycle result in billingCyclePeriods unchanged, whatever
 * state that Async is in.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle

internal object GetBillingCyclesReducer : (UsageScreenState, Async<List<BillingCycle>>) -> UsageScreenState {
    override fun invoke(state: UsageScreenState, it: Async<List<BillingCycle>>): UsageScreenState {
        return state.copy(
                billingCyclePeriods = it
        )
    }
}
