package com.dordavio.blueprint.rewrite.mvi.usage.ui

import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

/**
 * Only calls setData if the bottomSheetData is not null, so, we're not using 'handler' for anything,
 * other than to get access to the fragment.
 */
internal class FilterSheetFallbackUpdate(
    private val handler: FiltersTappedListener
) : Function1<UsageScreenState, Unit?> {

    /**
     * Returns null and leaves the controller untouched when there is no sheet data. Unlike
     * FilterSheetUpdate it always passes null things. currentRequests() must be non-null.
     */
    override fun invoke(usageViewState: UsageScreenState): Unit? {
        return handler.fragment.bottomSheetData?.let {
            handler.fragment.controller.setData(
                usageViewState.currentRequests()!!.periodRequest,
                handler.fragment.bottomSheetData,
                null,
                null
            )
        }
    }
}
