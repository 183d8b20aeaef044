/*
 * Unwraps a billing-cycle Outcome: success yields its data and failure yields an empty list, so
 * later steps never see the failure.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import io.reactivex.functions.Function

internal object OutcomeToBillingCycles : Function<Outcome<List<BillingCycle>>, List<BillingCycle>> {
    override fun apply(it: Outcome<List<BillingCycle>>): List<BillingCycle> {
        return when (it) {
            is Outcome.Success -> it.data
            is Outcome.Fail -> {
                emptyList()
            }
        }
    }
}
