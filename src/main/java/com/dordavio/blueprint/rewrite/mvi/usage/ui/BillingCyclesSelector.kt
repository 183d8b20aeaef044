/*
 * Selector that reads the billing cycle periods from usage screen state, passing its nullable
 * result through unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal object BillingCyclesSelector : (UsageScreenState) -> List<BillingCycle>? {
  override fun invoke(state: UsageScreenState): List<BillingCycle>? {
    return state.billingCyclePeriods()
  }
}
