/*
 * Draws a horizontal budget track as a rounded gradient bar, an optional faint dot at a
 * recommended point, and a drawable thumb the user drags. Each draw pass recomputes the track
 * rectangle. Touch handling and updateSliderPosition both use that rectangle to convert between
 * pixels and a 0-to-1 fraction of the track width, and both report the fraction to the
 * OnSlideListener. setSliderListener must therefore run before either, or the lateinit listener
 * throws. Until the first draw the track is empty, so no touch counts.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.dordavio.blueprint.R

class CustomBudgetSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

    private val indicatorSize = 5f.pxToDp()
    private val horizontalMargins = 32f.pxToDp()
    private val sliderCircleSize = 20f.pxToDp()

    /**
     * Thumb center in view pixels; it starts at the track's left edge when drawing starts at x =
     * 0.
     */
    private var sliderCenterX = horizontalMargins
    private val backgroundRectPaddingTop = 14f.pxToDp()
    private val backgroundRectPaddingBottom = 14f.pxToDp()

    /**
     * Refreshed on every draw; its edges bound accepted touches and its width divides the slide
     * fraction.
     */
    private val backgroundRect = RectF()

    private val sliderDrawable =
        resources.getDrawable(R.drawable.ic_budget_slider_indicator, null)

    private val startingGradientColor: Int = ContextCompat.getColor(context, R.color.startingGradientColor)
    private val centerGradientColor: Int = ContextCompat.getColor(context, R.color.centerGradientColor)
    private val yellowGradientColor: Int = ContextCompat.getColor(context, R.color.yellowGradientColor)
    private val endingGradientColor: Int = ContextCompat.getColor(context, R.color.endingGradientColor)
    private val edgeGradientColor: Int = ContextCompat.getColor(context, R.color.endingGradientColor)

    private lateinit var slideListener: OnSlideListener

    /**
     * Seven stops with null positions spread evenly, so the triple center color gives the middle
     * the widest band.
     */
    private val shaderGradient = intArrayOf(
        startingGradientColor,
        centerGradientColor,
        centerGradientColor,
        centerGradientColor,
        yellowGradientColor,
        endingGradientColor,
        edgeGradientColor
    )

    /**
     * Track fraction for the recommended dot; it is drawn only once setRecommendedIndicator runs,
     * and nothing here hides it again.
     */
    private var indicatorScaleFactor = 0f

    private var showIndicator = false

    /**
     * Written only by updateSliderPosition; dragging moves the thumb without changing it.
     */
    var scaleFactor = 0f

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        alpha = 55
    }

    init {
        setOnTouchListener(this)
    }

    /**
     * Rebuilt on every measure so the gradient spans the current size: it runs diagonally from
     * (horizontalMargins, 0) to the bottom-right corner raised by horizontalMargins, and CLAMP
     * holds the end colors beyond that.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        backgroundPaint.shader = LinearGradient(
            horizontalMargins,
            0F,
            measuredWidth.toFloat(),
            measuredHeight - horizontalMargins,
            shaderGradient,
            null,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Down and move events inside the track move the thumb and report the fraction; events outside
     * leave it in place but are still consumed and redrawn. Other actions return false.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                if (withinHorizontalTouchBounds(event.x)) {
                    sliderCenterX = event.x
                    slideListener.updateBudgetComparator(true)
                    // With horizontalMargins 40 and a 200-wide track starting at 40, a touch at x
                    // = 140 reports (140 - 40) / 200 = 0.5.
                    slideListener.onSlide(widthScaleFactor(event.x))
                }
                invalidate()
                return true
            }
        }
        return false
    }

    /**
     * The track draws first, also refreshing backgroundRect, then the dot, then the thumb on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackgroundRect(canvas)
        if (showIndicator) {
            drawIndicatorCircle(canvas)
        }
        drawSlider(canvas)
    }

    fun setSliderListener(slideListener: OnSlideListener) {
        this.slideListener = slideListener
    }

    /**
     * backgroundRect is only sized while drawing, so before the first draw its width is 0 and the
     * thumb lands at horizontalMargins. The listener is told of the new position here as well as on
     * touch.
     */
    fun updateSliderPosition(scaleFactor: Float) {
        this.scaleFactor = scaleFactor
        sliderCenterX =
            sliderCenterX(backgroundRect, scaleFactor, horizontalMargins)
        this.slideListener.onSlide(scaleFactor)
        invalidate()
    }

    /**
     * x is a fraction of the track width, measured from the track's left edge.
     */
    private fun drawIndicatorCircle(canvas: Canvas) {
        canvas.drawCircle(
            backgroundRect.left + backgroundRect.width() * indicatorScaleFactor,
            canvas.clipBounds.exactCenterY(),
            indicatorSize,
            indicatorPaint
        )
    }

    private fun drawSlider(canvas: Canvas) {
        sliderDrawable.setBounds(
            sliderCenterX.toInt() - sliderCircleSize.toInt(),
            0, sliderCenterX.toInt() + sliderCircleSize.toInt(), measuredHeight
        )
        sliderDrawable.draw(canvas)
    }

    private fun drawBackgroundRect(canvas: Canvas) {
        backgroundRect.set(
            canvas.clipBounds.left + horizontalMargins,
            canvas.clipBounds.top + backgroundRectPaddingTop,
            canvas.clipBounds.right - horizontalMargins,
            canvas.clipBounds.bottom - backgroundRectPaddingBottom
        )
        canvas.drawRoundRect(
            backgroundRect, halfHeight(backgroundRect),
            halfHeight(backgroundRect), backgroundPaint
        )
    }

    fun setRecommendedIndicator(indicatorScaleFactor: Float) {
        this.indicatorScaleFactor = indicatorScaleFactor
        showIndicator = true
        invalidate()
    }

    private fun halfHeight(backgroundRect: RectF) = backgroundRect.height() / 2

    /**
     * Inverse of widthScaleFactor when the track starts at sliderSize: 200 * 0.5 + 40 = 140.
     */
    private fun sliderCenterX(backgroundRect: RectF, scaleFactor: Float, sliderSize: Float) =
        backgroundRect.width() * scaleFactor + sliderSize

    private fun touchEventMinusMargin(touchEvent: Float) = touchEvent - horizontalMargins

    private fun widthScaleFactor(touchEvent: Float): Float =
        touchEventMinusMargin(touchEvent) / backgroundRect.width()

    private fun relativeToStart(touchEvent: Float): Boolean {
        return touchEvent > backgroundRect.left
    }

    private fun relativeToEnd(touchEvent: Float): Boolean {
        return touchEvent < backgroundRect.right
    }

    /**
     * Both edges are exclusive, so touches exactly on them are ignored, and an empty track accepts
     * none.
     */
    private fun withinHorizontalTouchBounds(touchEvent: Float): Boolean {
        return relativeToEnd(touchEvent) && relativeToStart(touchEvent)
    }
}
