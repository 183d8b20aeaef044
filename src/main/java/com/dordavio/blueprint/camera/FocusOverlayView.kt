/*
 * Dims the whole view with a translucent black fill, then cuts a transparent rounded window in its
 * middle and outlines it in white, recomputing the window from the current size on every draw and
 * reporting it to a listener.
 */
package com.dordavio.blueprint.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.dp

class FocusOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    init {
        // Gives the SRC_OUT paint an offscreen layer, so its erase acts on this view's own pixels
        // only.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Receives the same RectF on every draw, overwritten by the next one.
     */
    var onScanAreaChanged: ((RectF) -> Unit)? = null

    private val scanAreaBorder = Paint().apply {
        color = ContextCompat.getColor(context, R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = 4.dp.toFloat()
    }
    private val scanArea = Paint().apply {
        color = Color.TRANSPARENT
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    }
    private val background = Paint().apply {
        color = ContextCompat.getColor(context, android.R.color.black)
        style = Paint.Style.FILL
        alpha = 145
    }
    private val scanAreaRect = RectF()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawPaint(background)

        // With height 1000 and 120.dp at 300, the window spans 200 to 800.
        val scanAreaTop = (height / 2f) - 120.dp
        val scanAreaBottom = (height / 2f) + 120.dp
        val left = 100.dp.toFloat()
        val right = width - left
        val rounding = 16.dp.toFloat()

        scanAreaRect.set(left, scanAreaTop, right, scanAreaBottom)
        onScanAreaChanged?.invoke(scanAreaRect)

        // Clears the dimmed fill inside the window; the border is drawn afterwards so it stays
        // visible.
        canvas?.drawRoundRect(scanAreaRect, rounding, rounding, scanArea)
        canvas?.drawRoundRect(scanAreaRect, rounding, rounding, scanAreaBorder)
    }

    override fun isInEditMode(): Boolean {
        return true
    }
}
