package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async
import kotlin.reflect.KProperty1

/**
 * Property reference to [UsageScreenState.usageScreen].
 */
internal val BrainStemUsageViewModelInit7: KProperty1<UsageScreenState, Async<UsageScreen>> = UsageScreenState::usageScreen
