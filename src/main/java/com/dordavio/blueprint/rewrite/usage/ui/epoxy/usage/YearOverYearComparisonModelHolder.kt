/*
 * Exposes the comparison item's root, typed as ComparisonBarView, so the model can call setData on
 * it directly.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.dteenergy.insight.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder
import com.dordavio.blueprint.rewrite.widgets.ComparisonBarView

class YearOverYearComparisonModelHolder : KotlinEpoxyHolder() {
    val root by bind<ComparisonBarView>(R.id.root)
}
