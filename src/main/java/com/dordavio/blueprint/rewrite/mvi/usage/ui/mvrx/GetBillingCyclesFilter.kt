/*
 * Keeps only the billing cycles that start before now; a Fail outcome is passed on with the same
 * error.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.isBefore
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import io.reactivex.functions.Function
import org.joda.time.DateTime

internal object GetBillingCyclesFilter : Function<Outcome<List<BillingCycle>>, Outcome<List<BillingCycle>>> {
    override fun apply(it: Outcome<List<BillingCycle>>): Outcome<List<BillingCycle>> {
        return when (it) {
            is Outcome.Success -> Outcome.Success(it.data.filter {
                // The current time is read and converted with toUsageDateFormat once per cycle,
                // and compared by start.isBefore; an empty list stays empty.
                it.start.isBefore(DateTime.now().toUsageDateFormat())
            }
            )
            is Outcome.Fail -> Outcome.Fail(it.error)
        }
    }
}
