/*
 * Describes each screen mock as a sealed set of singleton objects. Each object carries an optional
 * drawable, a flag for showing a close control, and the control's top and start offsets, which are
 * converted by the dp extension. mockActivityFor turns one of these objects into intent extras for
 * MockActivity.
 */
package com.dordavio.blueprint.mock

import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.dp

/**
 * Every property defaults to null or false, so a subclass may leave any of them out;
 * mockActivityFor only puts the image and offsets into the intent when they are non-null.
 */
sealed class ActivityMock(
        val image: Int? = null,
        val mockXclose: Boolean = false,
        val mockXTopOffset: Int? = null,
        val mockXStartOffset: Int? = null
) {

    /**
     * Every object below sets the close flag and the same 96 and 16 offsets, and they differ only
     * in their drawable.
     */
    object Usage3Budget : ActivityMock(image = R.drawable.ic_usage3_budget_divein_mock, mockXclose = true, mockXTopOffset = 96.dp, mockXStartOffset = 16.dp)
    object Usage3Comparison: ActivityMock(image = R.drawable.ic_usage3_compare_divein_mock, mockXclose = true, mockXTopOffset = 96.dp, mockXStartOffset = 16.dp)

    object AlwaysOnBreakdown: ActivityMock(image =  R.drawable.ic_usage3_breakdown_divein_alwayson, mockXclose = true, mockXTopOffset = 96.dp, mockXStartOffset = 16.dp)
    object HvacBreakdown: ActivityMock(image =  R.drawable.ic_usage3_breakdown_divein_hvac, mockXclose = true, mockXTopOffset = 96.dp, mockXStartOffset = 16.dp)
    object FridgeBreakdown: ActivityMock(image =  R.drawable.ic_usage3_breakdown_divein_fridge, mockXclose = true, mockXTopOffset = 96.dp, mockXStartOffset = 16.dp)
    object PlugBreakdown: ActivityMock(image =  R.drawable.ic_usage3_breakdown_divein_plugs, mockXclose = true, mockXTopOffset = 96.dp, mockXStartOffset = 16.dp)
    object ClampBreakdown: ActivityMock(image =  R.drawable.ic_usage3_breakdown_divein_clamps, mockXclose = true, mockXTopOffset = 96.dp, mockXStartOffset = 16.dp)
}
