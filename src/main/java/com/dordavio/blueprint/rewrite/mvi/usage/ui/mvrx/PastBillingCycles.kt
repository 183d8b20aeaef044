/*
 * Keeps only the billing cycles whose start comes before the present moment, comparing both sides
 * in the usage date format.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.isBefore
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import io.reactivex.functions.Function
import org.joda.time.DateTime

internal object PastBillingCycles : Function<List<BillingCycle>, List<BillingCycle>> {
    override fun apply(list: List<BillingCycle>): List<BillingCycle> {
        return list.filter {
            // The current time is read again for each cycle, so every cycle is judged against the
            // moment of filtering.
            it.start.isBefore(
                DateTime.now().toUsageDateFormat()
            )
        }
    }
}
