/*
 * Shows the time-of-use average breakdown layout by passing dailyAverageData, the hourly bars
 * paired with cost containers, whole to the compound view on bind. The property is lateinit, so it
 * must be set before bind.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar

@EpoxyModelClass(layout = R.layout.widget_tou_average_breakdown)
abstract class TouBreakdownEpoxyModel : EpoxyModelWithHolder<TouBreakdownEpoxyModelHolder>() {
    @EpoxyAttribute lateinit var dailyAverageData: Pair<List<HourlyAverageBar>, List<DomainUsage.CostContainer>>

    override fun bind(holder: TouBreakdownEpoxyModelHolder) {
        holder.rootView.updateData(dailyAverageData)
    }
}
