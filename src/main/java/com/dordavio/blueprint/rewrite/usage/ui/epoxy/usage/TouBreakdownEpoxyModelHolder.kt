/*
 * Exposes the layout's root, bound by the com.dteenergy.insight R id, as the compound view that
 * receives breakdown data.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder
import com.dordavio.blueprint.rewrite.widgets.TouAverageBreakdownCompoundView

class TouBreakdownEpoxyModelHolder : KotlinEpoxyHolder() {
    val rootView: TouAverageBreakdownCompoundView by bind(com.dteenergy.insight.R.id.root)
}
