package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder
import com.dordavio.blueprint.rewrite.widgets.BudgetProgressBar

class ThingUsageBreakdownEpoxyModelHolder : KotlinEpoxyHolder() {
    /**
     * root comes from the com.dteenergy.insight R class, while the other ids use
     * com.dordavio.blueprint.R. Each id must exist in the inflated layout.
     */
    val root: ViewGroup by bind(com.dteenergy.insight.R.id.root)
    val viewDivider: View by bind(com.dordavio.blueprint.R.id.viewDivider)
    val iconUsage: ImageView by bind(R.id.iconUsage)
    val textUsageTitle: TextView by bind(R.id.textUsageTitle)
    val textUsageValue: TextView by bind(R.id.textUsageValue)
    val textUsagePercentage: TextView by bind(R.id.textUsagePercentage)
    val barUsage: BudgetProgressBar by bind(R.id.barUsage)
}
