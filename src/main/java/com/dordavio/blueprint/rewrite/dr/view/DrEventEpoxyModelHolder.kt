/*
 * Exposes the layout's rootView as a DrEventContainerView for the model's bind step.
 */
package com.dordavio.blueprint.rewrite.dr.view

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder

class DrEventEpoxyModelHolder : KotlinEpoxyHolder() {
  val rootView: DrEventContainerView by bind(R.id.rootView)
}
