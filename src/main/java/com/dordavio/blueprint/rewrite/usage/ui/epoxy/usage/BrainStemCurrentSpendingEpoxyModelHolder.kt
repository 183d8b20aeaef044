package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder
import com.dordavio.blueprint.rewrite.widgets.BudgetSpendingView

/**
 * A [com.airbnb.epoxy.EpoxyHolder] that caches the root [BudgetSpendingView] of the current spending layout
 */
class BrainStemCurrentSpendingEpoxyModelHolder : KotlinEpoxyHolder() {
    /**
     * The current spending layout must have a BudgetSpendingView with id rootView for this lookup.
     */
    val rootView by bind<BudgetSpendingView>(R.id.rootView)
}
