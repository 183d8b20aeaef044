/*
 * Lets a controller configure a DrEventEpoxyModel_ inline and add it to itself.
 */
package com.dordavio.blueprint.rewrite.dr.view

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.drEvent(modelInitializer: DrEventEpoxyModelBuilder.() -> Unit) {
  DrEventEpoxyModel_().apply(modelInitializer).addTo(this)
}
