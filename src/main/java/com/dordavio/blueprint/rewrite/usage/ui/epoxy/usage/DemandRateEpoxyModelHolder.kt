/*
 * Holds the card's root ConstraintLayout, bound lazily by the id root, which DemandRateEpoxyModel
 * searches for its child views.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import androidx.constraintlayout.widget.ConstraintLayout
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder

class DemandRateEpoxyModelHolder : KotlinEpoxyHolder() {
    val rootView by bind<ConstraintLayout>(com.dteenergy.insight.R.id.root)
}
