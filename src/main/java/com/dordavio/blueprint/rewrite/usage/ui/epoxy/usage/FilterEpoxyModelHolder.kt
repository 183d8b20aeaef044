/*
 * Epoxy holder for the usage filter card that exposes its root ConstraintLayout, bound lazily by
 * id.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import androidx.constraintlayout.widget.ConstraintLayout

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder

class FilterEpoxyModelHolder : KotlinEpoxyHolder() {
    val rootView by bind<ConstraintLayout>(R.id.rootView)
}
