/*
 * Holds one Epoxy view binding, the ConstraintLayout with id root, exposed as rootView.
 */
package com.dordavio.blueprint.rewrite.widgets

import androidx.constraintlayout.widget.ConstraintLayout
import com.dteenergy.insight.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder

class BarChartLabelEpoxyModelHolder : KotlinEpoxyHolder() {

   val rootView by bind<ConstraintLayout>(R.id.root)

}
