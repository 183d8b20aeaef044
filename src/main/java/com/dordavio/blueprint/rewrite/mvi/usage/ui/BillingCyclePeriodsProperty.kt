/*
 * Holds a reference to UsageScreenState's billingCyclePeriods property without reading any
 * instance.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal val billingCyclePeriodsProperty = UsageScreenState::billingCyclePeriods
