/*
 * Defines a builder-style extension that creates an upsell card model, applies the caller's setup,
 * and adds it to this controller.
 */
package com.dordavio.blueprint.rewrite.widgets.upsell

import com.airbnb.epoxy.EpoxyController

inline fun EpoxyController.upSell(modelInitializer: UpSellEpoxyModelBuilder.() -> Unit) {
    UpSellEpoxyModel_()
        .apply(modelInitializer)
        .addTo(this)

}
