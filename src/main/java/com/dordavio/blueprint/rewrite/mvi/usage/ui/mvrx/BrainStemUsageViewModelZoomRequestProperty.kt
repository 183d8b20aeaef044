package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async
import kotlin.reflect.KProperty1

/**
 * Property reference to [UsageScreenState.zoomRequest].
 */
internal val BrainStemUsageViewModelZoomRequestProperty: KProperty1<UsageScreenState, Async<ZoomRequests>> =
    UsageScreenState::zoomRequest
