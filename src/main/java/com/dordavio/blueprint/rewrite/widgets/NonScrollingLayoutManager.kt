package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout Manager for recycler views that enforces a non-scrollable view
 */
class NonScrollingLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Returning false always stops this list from scrolling vertically on its own.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
}
