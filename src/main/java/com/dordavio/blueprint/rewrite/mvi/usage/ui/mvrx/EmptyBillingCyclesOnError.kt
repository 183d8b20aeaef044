/*
 * Turns any Throwable into an empty billing-cycle list, so a failed stream yields no cycles
 * instead of an error.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import io.reactivex.functions.Function

internal object EmptyBillingCyclesOnError : Function<Throwable, List<BillingCycle>> {
    override fun apply(it: Throwable): List<BillingCycle> {
        return emptyList()
    }
}
