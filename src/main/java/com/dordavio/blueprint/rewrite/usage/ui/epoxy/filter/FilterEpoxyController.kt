/*
 * Maps each Filter in the typed data to either an overlay row or a usage row, keeping the list's
 * order.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.filter

import com.airbnb.epoxy.TypedEpoxyController
import com.dordavio.blueprint.rewrite.usage.domain.Filter
import com.dordavio.blueprint.rewrite.usage.domain.FilterOverlay
import com.dordavio.blueprint.rewrite.usage.domain.FilterUsage

class FilterEpoxyController : TypedEpoxyController<List<Filter>>() {

    override fun buildModels(options: List<Filter>) {
        options.forEach {
            // The title doubles as the model id, and an item that matches neither type adds no
            // row.
            when(it) {
                is FilterOverlay -> FilterOverlayModel(it.title).id(it.title).addTo(this)
                is FilterUsage -> FilterUsageModel(it.title).id(it.title).addTo(this)
            }
        }
    }
}
