package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal object BillingCyclesSelector : Function1<UsageScreenState, List<BillingCycle>?> {

    /**
     * Null while billingCyclePeriods holds no value. The null passes on to isCurrentPeriod.
     */
    override fun invoke(state: UsageScreenState): List<BillingCycle>? {
        return state.billingCyclePeriods()
    }
}
