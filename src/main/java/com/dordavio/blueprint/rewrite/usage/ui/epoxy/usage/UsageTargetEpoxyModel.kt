/*
 * Renders a usage-target card in a BudgetSpendingView. bind first passes the fuel type, then
 * passes the UIUsageTarget with the showCost flag. Taps on the view go to a callback that takes no
 * arguments.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.widgets.BudgetSpendingView

@EpoxyModelClass
abstract class UsageTargetEpoxyModel: EpoxyModelWithHolder<BrainStemCurrentSpendingEpoxyModelHolder>() {
    @EpoxyAttribute
    lateinit var uiUsageTarget: UIUsageTarget
    @EpoxyAttribute
    lateinit var fuelType: FuelType
    @EpoxyAttribute
    var showCost = false
    @EpoxyAttribute
    lateinit var onBudgetClickListener: OnBudgetClickListener

    override fun bind(holder: BrainStemCurrentSpendingEpoxyModelHolder) {
        val rootView: BudgetSpendingView = holder.rootView
        rootView.setFuelType(fuelType)
        holder.rootView.setBudgetData(uiUsageTarget, showCost)
        // The listener is replaced on every bind, so a recycled view sends taps to the model
        // currently bound to it.
        holder.rootView.setOnClickListener {
            onBudgetClickListener.onBudgetClicked()
        }
    }

    interface OnBudgetClickListener {
        fun onBudgetClicked()
    }
}
