/*
 * An Epoxy carousel view that lays out its items in a single horizontal row, full width and
 * wrapped height.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelView

/**
 * A horizontal [Carousel] with nested scrolling disabled.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, fullSpan = false )
class HorizontalCarousel constructor(context: Context) : Carousel(context) {

    init {
        isNestedScrollingEnabled = false
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // With reverseLayout set to false, items keep the order they were given in.
        return LinearLayoutManager(context, HORIZONTAL, false)
    }
}
