/*
 * Turns the label list into one horizontal carousel of BarChartLabelEpoxy_ models, or into no
 * models when the list is empty. Each id joins the label text and its position, so repeated texts
 * stay distinct.
 */
package com.dordavio.blueprint.rewrite.widgets

import com.airbnb.epoxy.TypedEpoxyController

class BarChartKeyController : TypedEpoxyController<List<BarChartLabel>>() {

    override fun buildModels(barChartLabels: List<BarChartLabel>) {
        if (barChartLabels.isNotEmpty()) {
            val labels = barChartLabels.mapIndexed { index, barChartLabel ->
                BarChartLabelEpoxy_()
                        .id("${barChartLabel.label}$index")
                        .barChartLabel(barChartLabel)
            }
            HorizontalCarouselModel_()
                    .id("carousel")
                    .models(labels)
                    .addTo(this)
        }
    }

}
