/*
 * Selector that reads the current requests from usage screen state; the !! makes it throw when
 * they are null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.CurrentRequests
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal object CurrentRequestSelector : (UsageScreenState) -> CurrentRequests {
  override fun invoke(state: UsageScreenState): CurrentRequests {
    return state.currentRequests()!!
  }
}
