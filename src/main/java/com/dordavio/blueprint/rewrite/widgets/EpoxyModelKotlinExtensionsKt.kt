/*
 * Lets an EpoxyController add carousel and bar chart label models through builder lambdas: each
 * one creates the generated model, applies the lambda and adds it to the controller.
 */
@file:JvmName("EpoxyModelKotlinExtensionsKt")

package com.dordavio.blueprint.rewrite.widgets

import com.airbnb.epoxy.EpoxyController

// Kotlin extensions for adding models to an EpoxyController
inline fun EpoxyController.barChartLabel(modelInitializer: BarChartLabelEpoxyBuilder.() -> Unit) {
    BarChartLabelEpoxy_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.horizontalCarousel(modelInitializer: HorizontalCarouselModelBuilder.() -> Unit) {
    HorizontalCarouselModel_().apply(modelInitializer).addTo(this)
}
