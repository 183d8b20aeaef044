/*
 * Holds a reference to UsageScreenState's enableFilters property without reading any instance.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal val enableFiltersProperty = UsageScreenState::enableFilters
