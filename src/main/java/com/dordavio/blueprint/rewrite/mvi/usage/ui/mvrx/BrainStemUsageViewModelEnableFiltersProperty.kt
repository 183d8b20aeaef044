package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async
import kotlin.reflect.KProperty1

/**
 * Property reference to [UsageScreenState.enableFilters].
 */
internal val BrainStemUsageViewModelEnableFiltersProperty: KProperty1<UsageScreenState, Async<Boolean>> = UsageScreenState::enableFilters
