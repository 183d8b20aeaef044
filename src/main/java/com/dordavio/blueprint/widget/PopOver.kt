package com.dordavio.blueprint.widget

import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.view.ViewCompat

/**
 * Replicates the iOS style PopOver window. Should only be called on an orphan View
 *
 * @param anchor : The view to position this PopOver relative to.
 * @param adjuster : By default this new window will be positioned directly over the anchor. This method should return a point representing an x-offset & y-offset to tweak the position of this view
 * @param options : Provide an extension method here to configure the [PopupWindow]. [PopupWindow.isFocusable] and [PopupWindow.isTouchable] are true by default.
 */
internal fun View.popOver(
    anchor: View,
    adjuster: () -> Point = { Point(0, 0) },
    options: PopupWindow.() -> Unit = {}
) {
    // The view becomes the child of a new wrapper, so it must not already belong to a window.
    require(!isAttachedToWindow) { "The View being attached must be an orphan" }
    val wrapper = wrapAtAnchor(anchor, adjuster)
    // Focusable is set here; options runs afterwards and can override these defaults.
    val b = PopupWindow(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
        isOutsideTouchable = true
        // The wrapper fills the screen, so any touch on it, even on the content, dismisses the
        // popup.
        contentView.setOnTouchListener { _, _ ->
            dismiss()
            true
        }
    }
    b.options()
    // The window starts at its origin; the view is placed by its translation, not by this offset.
    b.showAtLocation(anchor, Gravity.START, 0, 0)
}

/**
 * Same style as the other one, but this one centers the given view on the screen
 */
internal fun View.popOverModal(
    anchor: View,
    adjuster: () -> Point = { Point(0, 0) },
    options: PopupWindow.() -> Unit = {}
) {
    require(!isAttachedToWindow) { "The View being attached must be an orphan" }

    val b = PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    b.options()
    // Throws unless the anchor has a parent that is a View.
    val topParent = anchor.parent as View
    b.showAtLocation(topParent, Gravity.CENTER, 0, 0)
}

/**
 * Set up a FrameLayout at the anchor with positioning at the adjuster
 */
private fun View.wrapAtAnchor(anchor: View, adjuster: () -> Point): FrameLayout {
    val wrapper = FrameLayout(anchor.context).apply {
        // Runs before addView, so the view is normally not laid out yet and the listener path is
        // taken.
        this@wrapAtAnchor.alignToAnchor(anchor, adjuster)
        addView(this@wrapAtAnchor, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
    return wrapper
}

private fun View.alignToAnchor(anchor: View, adjuster: () -> Point) {
    //Get the anchors position
    val location = intArrayOf(0, 0)
    anchor.getLocationInWindow(location)
    //If the view doesn't yet have a position, listen for it and update the position when available
    if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                //Remove this listener (we only need the updated layout once, not all of them)
                v.removeOnLayoutChangeListener(this)
                // Called only after layout, so the adjuster can use the view's measured size.
                val pt = adjuster()
                translationX = location[0] + pt.x.toFloat()
                translationY = location[1] + pt.y.toFloat()
            }
        })
    } else {
        val pt = adjuster()
        translationX = location[0] + pt.x.toFloat()
        translationY = location[1] + pt.y.toFloat()
    }
}
