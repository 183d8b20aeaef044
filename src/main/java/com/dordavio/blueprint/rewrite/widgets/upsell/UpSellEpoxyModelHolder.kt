/*
 * Gives the model's bind the card's UpSellCompoundView, found by its rootView id.
 */
package com.dordavio.blueprint.rewrite.widgets.upsell

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.commons.KotlinEpoxyHolder

class UpSellEpoxyModelHolder : KotlinEpoxyHolder() {

    val rootView: UpSellCompoundView by bind(R.id.rootView)
}
