/*
 * Shows a year-over-year comparison. Epoxy generates setters for the attributes, and bind hands
 * the comparison data, showCost and fuelType to the ComparisonBarView in the holder.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest

@EpoxyModelClass
abstract class YearOverYearComparisonEpoxyModel : EpoxyModelWithHolder<YearOverYearComparisonModelHolder>() {
    @EpoxyAttribute
    lateinit var fuelType: FuelType
    @EpoxyAttribute
    lateinit var uiYearOverYearComparison: UIYearOverYearComparison
    /**
     * Defaults to false, so the bar view gets false unless the caller sets it.
     */
    @EpoxyAttribute
    var showCost = false
    @EpoxyAttribute
    lateinit var request: BrainStemUsageRequest

    override fun bind(holder: YearOverYearComparisonModelHolder) {
        holder.root.setData(uiYearOverYearComparison, showCost, fuelType)
    }
}
