/*
 * Builds one hourly average breakdown model for each non-empty list of bars, and passes the same
 * peak-selection listener to every model.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.airbnb.epoxy.TypedEpoxyController
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar

class TouPeakBreakdownEpoxyController(private val onPeakSelectedListener: OnPeakSelectedListener) :
    TypedEpoxyController<List<List<HourlyAverageBar>>>() {
    override fun buildModels(bars: List<List<HourlyAverageBar>>) {
        // Ids come from positions after empty lists are filtered out, so adding or removing an
        // empty list does not shift them.
        bars.filter { it.isNotEmpty() }.forEachIndexed { index, list ->
            hourlyAverageBreakdown {
                id(index)
                list(list)
                onPeakSelectedListener(onPeakSelectedListener)
            }
        }
    }
}
