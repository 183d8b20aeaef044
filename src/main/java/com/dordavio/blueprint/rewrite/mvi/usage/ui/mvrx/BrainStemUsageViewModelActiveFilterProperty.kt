package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import kotlin.reflect.KProperty1

/**
 * Property reference to [UsageScreenState.activeFilter].
 */
internal val BrainStemUsageViewModelActiveFilterProperty: KProperty1<UsageScreenState, Async<DomainThing>> = UsageScreenState::activeFilter
