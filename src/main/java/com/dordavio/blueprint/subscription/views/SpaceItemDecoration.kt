package com.dordavio.blueprint.subscription.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves space between the items of a list along its orientation (0 horizontal, 1 vertical):
 * before and after each item, or only before the first and after the last (isTopBottomOnly), or
 * only after each item (bottomOnly), or only after the last (isFooter).
 */
class SpaceItemDecoration(private val space: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {

    var isTopBottomOnly = false
    var isFooter = false
    private var bottomOnly = false

    fun setBottomOnly(bottomOnly: Boolean) {
        this.bottomOnly = bottomOnly
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val before = when {
            isFooter || bottomOnly -> 0
            isTopBottomOnly -> if (position == 0) space else 0
            else -> space
        }
        val after = when {
            isFooter || isTopBottomOnly -> if (position == last) space else 0
            else -> space
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = before
            outRect.bottom = after
        } else {
            outRect.left = before
            outRect.right = after
        }
    }
}
