/*
 * Unwraps an Outcome into its billing cycle list; a Fail becomes an empty list, so its error is
 * dropped and downstream code sees no cycles.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import io.reactivex.functions.Function

internal object GetBillingCyclesMapper : Function<Outcome<List<BillingCycle>>, List<BillingCycle>> {
    override fun apply(it: Outcome<List<BillingCycle>>): List<BillingCycle> {
        return when (it) {
            is Outcome.Success -> it.data
            is Outcome.Fail -> emptyList()
        }
    }
}
