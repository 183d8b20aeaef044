/*
 * Refreshes the filter controller from a screen state with the period request, the fragment's
 * bottom sheet data, and all things or null while the usage screen has no value. currentRequests()
 * must be non-null.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

internal class FilterSheetUpdate(
    private val handler: FiltersTappedListener
) : Function1<UsageScreenState, Unit> {

    override fun invoke(usageScreenState: UsageScreenState) = with(usageScreenState) {
        handler.fragment.controller.setData(
            currentRequests()!!.periodRequest,
            handler.fragment.bottomSheetData,
            usageScreen.invoke()?.things?.allThings,
            null
        )
    }
}
