/*
 * Cancels the zoom through the view model only when the current state holds a successful zoom
 * request. Any other zoom state is left alone.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

class UsageFragmentWeekTabZoomCheck(private val owner: UsageFragmentWeekTabTapped) : Function1<UsageScreenState, Unit> {
    override fun invoke(state: UsageScreenState) {
        if (state.zoomRequest is Success) {
            owner.fragment.brainStemUsageViewModel.onZoomCancelled()
        }
    }
}
