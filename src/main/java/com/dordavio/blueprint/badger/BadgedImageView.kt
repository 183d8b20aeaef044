/*
 * Final ImageView variant that paints a Badger badge over its content and forwards badge
 * visibility and circle-point requests to that badger, exposing its View state through Badgeable.
 */
package com.dordavio.blueprint.badger

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.ImageView

class BadgedImageView(ctx: Context, attrs: AttributeSet? = null) : ImageView(ctx, attrs), Badgeable {

    /**
     * The badger receives this view before construction finishes; a null attrs throws
     * NullPointerException.
     */
    @Suppress("LeakingThis")
    override var badger = Badger(this@BadgedImageView, ctx, attrs!!, Badger.BadgeGravity.RightTop)
    /**
     * Each getter reads the current View value, so nothing is cached at construction.
     */
    override val bwidth: Int get() = width
    override val bheight: Int get() = height
    override val bparent: ViewParent get() = parent
    override val bid: Int get() = id
    override val ctx: Context get() = context
    override val root: View get() = rootView

    override fun callSuperOnTouchEvent(event: MotionEvent) = super.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        // The badge is drawn after the image so it stays visible above it.
        super.onDraw(canvas)
        badger.drawBadge(canvas)
    }

    override fun isShowBadge() = badger.isShowBadge

    override fun showCirclePointBadge() = badger.showCirclePointBadge()

}
