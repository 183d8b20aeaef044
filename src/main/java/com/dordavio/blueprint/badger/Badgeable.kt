/*
 * Lets badge code work with a view through one interface. It covers size, parent, id, context and
 * root view, a route to the base class's default touch handling, redraw and visible-rect queries,
 * and badge visibility.
 */
package com.dordavio.blueprint.badger

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent

interface Badgeable {
    fun callSuperOnTouchEvent(event: MotionEvent): Boolean

    val bwidth: Int
    val bheight: Int
    val badger: Badger
    val bparent: ViewParent
    val ctx: Context
    val bid: Int
    val root: View
    fun postInvalidate()
    fun getGlobalVisibleRect(r: Rect?): Boolean

    /** @return whether or not the badge is visible */
    fun isShowBadge(): Boolean

    fun showCirclePointBadge()
}
