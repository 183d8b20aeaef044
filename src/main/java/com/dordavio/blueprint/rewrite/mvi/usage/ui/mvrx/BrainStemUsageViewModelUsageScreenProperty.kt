package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async
import kotlin.reflect.KProperty1

/**
 * Property reference to [UsageScreenState.usageScreen].
 */
internal val BrainStemUsageViewModelUsageScreenProperty: KProperty1<UsageScreenState, Async<UsageScreen>> = UsageScreenState::usageScreen
