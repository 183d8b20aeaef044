/*
 * Property reference to UsageScreenState.usageScreen, usable as a state selector.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal val UsageScreenProperty = UsageScreenState::usageScreen
