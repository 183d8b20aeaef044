/*
 * Exposes the filter chip's root ConstraintLayout by id; the weather model finds every other child
 * view through it with findViewById.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import androidx.constraintlayout.widget.ConstraintLayout

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder

class WeatherFilterModelHolder : KotlinEpoxyHolder() {
    val rootView by bind<ConstraintLayout>(R.id.rootView)
}
