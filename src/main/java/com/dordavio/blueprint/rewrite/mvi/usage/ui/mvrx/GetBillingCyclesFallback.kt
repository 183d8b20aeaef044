/*
 * Rx error handler that turns any throwable into an empty billing cycle list, so the stream goes
 * on instead of failing.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import io.reactivex.functions.Function

internal object GetBillingCyclesFallback : Function<Throwable, List<BillingCycle>> {
    override fun apply(it: Throwable): List<BillingCycle> = emptyList()
}
