/*
 * Draws a horizontal budget bar. It paints a rounded background track, then stacked coloured
 * fills, then an optional black target marker. Callers supply fills with setData and the marker
 * with setTargetIndicator, and drive the fill width through animateTop, which stores a multiplier
 * and redraws. The animatingRect field is shared within each draw. drawBars sets it, and
 * drawTargetIndicator reuses its top and bottom, so the order of calls in onDraw matters. Neither
 * setter invalidates the view, so new values appear only on the next draw.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dordavio.blueprint.R

class BudgetProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    data class TargetIndicator(
        val cumulativeScaleFactor: Float
    )

    data class Fill(
        val color: Int,
        val cumulativeScaleFactor: Float,
        val flatCap: Boolean
    )

    companion object {
        const val ANIMATE_TO_ZERO_MULTIPLIER = 0f
        const val ANIMATE_TO_RIGHT_MULTIPLIER = 1f
    }

    var targetIndicatorEnabled = false
    /**
     * Set with lateinit, so this must be set through setTargetIndicator before any draw runs with
     * targetIndicatorEnabled true. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var targetIndicator: TargetIndicator

    /**
     * Passed to every corner-radius and edge helper used when drawing, so changing it affects the
     * background, the fills and the marker together.
     */
    var cornerRadiusDivider = 2

    private val barBgColor: Int
    /**
     * Drawn from the last index to the first, so index 0 is painted last and sits on top. With
     * fills [a, b], b is drawn first and a covers it.
     */
    private var fillBars = emptyList<Fill>()

    private val verticalBarPadding = resources.getDimension(R.dimen.budgetBarVerticalPadding)
    private val targetIndicatorWidth =
        resources.getDimension(R.dimen.budgetBarTargetIndicatorWidth)
    private val targetIndicatorRadius =
        resources.getDimension(R.dimen.budgetBarTargetIndicatorRadius)

    /**
     * Reused on every frame instead of being allocated in onDraw.
     */
    private val animatingRect = RectF()
    private val paint = Paint()
    /**
     * Created with no flags. Anti-aliasing is switched on in init, and the colour is reset for
     * each fill.
     */
    private val usagePaint = Paint(0)
    private val targetIndicatorPaint = Paint()

    /**
     * Starts at 0 and changes only through animateTop or direct assignment.
     */
    var animatingRectMultiplier = 0f

    init {
        barBgColor = context.color(R.color.progressBarBackground)

        fillBars = emptyList()

        usagePaint.isAntiAlias = true

        targetIndicatorPaint.isAntiAlias = true
        targetIndicatorPaint.color = Color.BLACK

        paint.isAntiAlias = true
        paint.color = barBgColor
    }

    /**
     * The background is drawn first so the fills cover it. drawBars must run before
     * drawTargetIndicator, because the marker reads animatingRect values that drawBars sets.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBg(canvas)
        drawBars(canvas)
        if (targetIndicatorEnabled) {
            drawTargetIndicator(canvas)
        }
    }

    fun setTargetIndicator(targetIndicator: TargetIndicator) {
        this.targetIndicator = targetIndicator
    }

    /**
     * Spans the full clip width and is inset by verticalBarPadding at the top and the bottom.
     */
    private fun drawBg(canvas: Canvas) {
        canvas.drawRoundRect(
            canvas.clipBounds.left.toFloat(),
            canvas.clipBounds.top.toFloat() + verticalBarPadding,
            canvas.clipBounds.right.toFloat(),
            canvas.clipBounds.bottom.toFloat() - verticalBarPadding,
            canvas.clipBounds.cornerRadius(cornerRadiusDivider),
            canvas.clipBounds.cornerRadius(cornerRadiusDivider),
            paint
        )
    }

    fun setData(fills: List<Fill>) {
        fillBars = fills
    }

    /**
     * Calls invalidate on each update, so an animator calling this every frame causes a redraw
     * every frame.
     */
    fun animateTop(multiplierValue: Float) {
        animatingRectMultiplier = multiplierValue
        invalidate()
    }

    /**
     * The horizontal extent comes from the marker's cumulativeScaleFactor. Top and bottom are the
     * unpadded clip bounds that drawBars stored in animatingRect.
     */
    private fun drawTargetIndicator(canvas: Canvas) {
        with(animatingRect) {
            canvas.drawRoundRect(
                targetIndicatorLeft(
                    targetIndicator.cumulativeScaleFactor,
                    canvas,
                    targetIndicatorWidth,
                    cornerRadiusDivider
                ),
                top,
                targetIndicatorRight(
                    targetIndicator.cumulativeScaleFactor,
                    canvas,
                    targetIndicatorWidth,
                    cornerRadiusDivider
                ),
                bottom,
                targetIndicatorRadius,
                targetIndicatorRadius,
                targetIndicatorPaint
            )
        }
    }

    private fun drawBars(canvas: Canvas) {
        with(animatingRect) {
            set(
                canvas.clipBounds.left.toFloat(),
                canvas.clipBounds.top.toFloat(),
                canvas.clipBounds.animatingRight(animatingRectMultiplier),
                canvas.clipBounds.bottom.toFloat()
            )
            for (i in fillBars.size - 1 downTo 0) {
                usagePaint.color = fillBars.get(i).color

                // Together with restore below, this limits the flat-cap clip to a single fill.
                // Without it, the clips would build up and cut the fills drawn after it.
                canvas.save()
                // Clips flat-cap fills at the edge from clipToFlat, which removes their rounded
                // right end.
                if (fillBars.get(i).flatCap) canvas.clipRect(
                    left,
                    top,
                    clipToFlat(
                        fillBars.get(i).cumulativeScaleFactor,
                        canvas,
                        cornerRadiusDivider
                    ),
                    bottom
                )

                // Allocates a new RectF for each fill on every draw, vertically inset by
                // verticalBarPadding like the background.
                canvas.drawRoundRect(
                    RectF(
                        left,
                        topPadding(verticalBarPadding),
                        barRight(fillBars.get(i).cumulativeScaleFactor),
                        bottomPadding(verticalBarPadding)
                    ),
                    canvas.clipBounds.cornerRadius(cornerRadiusDivider),
                    canvas.clipBounds.cornerRadius(cornerRadiusDivider),
                    usagePaint
                )

                canvas.restore()
            }
        }
    }
}
