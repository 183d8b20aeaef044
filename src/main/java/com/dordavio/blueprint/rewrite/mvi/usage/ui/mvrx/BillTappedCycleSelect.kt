package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.isAfterOrEqualTo
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle

import org.joda.time.DateTime

internal class BillTappedCycleSelect(val viewModel: BrainStemUsageViewModel) : (UsageScreenState) -> Unit {
    override fun invoke(screenState: UsageScreenState) {
        screenState.billingCyclePeriods().run {
            // The current cycle is the first listed one that started before now and ends today or
            // later. With none, the tap changes nothing.
            val currentBillCycle = this!!.firstOrNull {
                it.run {
                    start.toDateTime().isBefore(DateTime.now())
                            && isAfterOrEqualTo(
                            end.toDateTime(),
                            DateTime.now().withTimeAtStartOfDay()
                    )
                }
            } ?: return
            // The bar graph tail sits six cycles earlier in the list, or at the first listed cycle
            // when fewer precede it, so a current cycle at index 8 gives index 2.
            val tailLimitBillCycle = this[(this.indexOf(currentBillCycle) - 6).coerceAtLeast(0)]

            viewModel.setState(
                    BillTappedRequestsUpdate(this@BillTappedCycleSelect, tailLimitBillCycle, currentBillCycle)
            )
        }
    }
}
