/*
 * Draws one or more horizontal bars along the bottom of the view, each sized from its scale factor
 * against the clip width. Each bar can carry a value label, a circle indicator near its right end,
 * or an animated estimate flag above it. setData stores the Comparison list and requests a redraw;
 * onDraw then walks the list, writing each bar's rectangle into its barRect before drawing the
 * bar, its label or flag, and its circle. The flag's horizontal position and opacity live in view
 * fields that only animate changes, so no flag appears until animate runs after layout. All bars
 * share the same vertical band, so list order decides which one is painted on top.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.dordavio.blueprint.R

/**
 * A custom view that draws horizontal comparison bars with their usage values,
 * an optional circle indicator and an optional estimate flag.
 */
class ComparisonBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // fonts
    private val graphicMedium: Typeface? = ResourcesCompat.getFont(context, R.font.graphik_medium_app)

    // lists
    private val dataList = mutableListOf<Comparison>()

    // final numbers
    private val barHeight= 24f.pxToDp()
    /**
     * Half the bar height, so the rounded corners form fully round ends.
     */
    private val barRadius = barHeight / 2
    /**
     * A little under half the bar height, so the circle fits inside the bar with a small gap above
     * and below.
     */
    private val circleRadius = barHeight / 2.25f
    /**
     * Distance from a bar's right end to the circle's center; the flag pointer and the animation
     * end point both use it.
     */
    private val circleOffset = barHeight / 2
    private val estimateFlagPointerWidth = 2f.pxToDp()
    private val estimateFlagPointerHeight = 4f.pxToDp()
    /**
     * Gap between the flag box bottom and the bar top; the flag pointer hangs down into this gap.
     */
    private val estimateFlagBottomMargin = 6f.pxToDp()
    private val estimateFlagHorizontalPadding = 8f.pxToDp()
    private val estimateFlagVerticalPadding = 8f.pxToDp()
    private val estimateFlagRadius = 2f.pxToDp()

    // variables
    private var centerX: Float = 0.toFloat()
    /**
     * Stays false until the first animation frame, so estimate bars show no flag before animate is
     * called; nothing sets it back to false.
     */
    private var drawFlag: Boolean = false

    // path
    private val flagPath = Path()

    // animator
    private var flagSlideAnimator: ValueAnimator = ValueAnimator()

    // paints
    // primary bar
    private var barPaint: Paint = Paint().apply {
        color = Color.BLACK
        isAntiAlias = true
    }
    // estimate flag bar
    private val flagPaint: Paint = Paint().apply {
        alphaInt(0f)
        color = context.color(R.color.comparisonBarFlagContainer)
        isAntiAlias = true
    }
    // circle indicator
    private var circleIndicatorPaint: Paint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
    }
    /**
     * The slide animation drives this paint's alpha, and cancelAnimation sets it to full.
     */
    private val estimateFlagTextPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        this.typeface = graphicMedium
        this.textSize = 12f.sp().toFloat()
        this.color = context.color(R.color.darkTextSecondary)
        alphaInt(0f)
    }

    // base bar paints
    private val usageBarValueTextPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        this.typeface = graphicMedium
        this.textSize = 12f.sp().toFloat()
        this.color = context.color(android.R.color.white)
    }

    // containers
    private val estimateFlagContainer = Rect()
    /**
     * Both containers are reused on every draw: first they are filled with text bounds, then
     * overwritten with the final box edges.
     */
    private val usageBarValueContainer = Rect()

    /**
     * For each bar the rectangle is computed first because every later step reads barRect; the
     * circle is drawn last so it sits on top of the bar.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        dataList.forEach {
            setBarRect(canvas.clipBounds, it)
            drawBarRect(canvas, it)
            it.circleIndicatorColor?.let { circle -> drawIndicator(canvas, it, circle) }
        }
    }

    /**
     * Animate the estimate flag.
     *
     * Param [scaleFactor] determines how far the flag has to sway
     */
    fun animate(scaleFactor: Float) {
        // The flag box is cleared so that a restart does not reuse the edges from the previous
        // frame.
        estimateFlagContainer.set(0,0,0,0)
        // The target depends on measuredWidth, so nothing is animated before the view has been
        // measured.
        if (measuredWidth > 0) {
            flagSlideAnimator.cancel()
            // Slides from 0 to the bar's end minus circleOffset; with width 1000, scaleFactor 0.5
            // and a circleOffset of 12, the end value is 488.
            flagSlideAnimator = ValueAnimator.ofFloat(0f,
                    (measuredWidth * scaleFactor) - circleOffset).apply {
                addUpdateListener {
                    val value = it.animatedValue.toString().toFloat()
                    // Opacity follows progress: at value 244 of 488 the fraction is 0.5, giving
                    // alpha 128.
                    flagPaint.alpha = alphaInt(value / ((measuredWidth * scaleFactor) - circleOffset))
                    estimateFlagTextPaint.alpha = alphaInt(value / ((measuredWidth * scaleFactor) - circleOffset))
                    // Adding half the circle offset shifts the flag center; at value 244 with an
                    // offset of 12, centerX becomes 250.
                    centerX = value + circleOffset / 2
                    drawFlag = true
                    invalidate()
                }
                duration = SLIDE_ANIMATION_DURATION
                interpolator = FastOutSlowInInterpolator()
                start()
            }
        }
    }

    /**
     * Draw estimate flags
     */
    private fun drawEstimateFlag(canvas: Canvas, comparison: Comparison) {
        // Measures the text into the shared container; the width and half-width checks just below
        // use these text bounds.
        estimateFlagTextPaint.getTextBounds(comparison.usageValue, 0, comparison.usageValue.length, estimateFlagContainer)
        // reset path which resets its position and previous calculation
        flagPath.reset()
        // reposition flag relative to flag rect and screen bounds
        val l= if (centerX + estimateFlagContainer.halfWidth() >= canvas.clipBounds.right)
            centerX - (estimateFlagHorizontalPadding * 2) - estimateFlagContainer.width().toFloat()
        else
            centerX - estimateFlagHorizontalPadding - estimateFlagContainer.halfWidth()
        val r = if (centerX + estimateFlagContainer.halfWidth() >= canvas.clipBounds.right)
            canvas.clipBounds.right
        else
            (centerX + estimateFlagHorizontalPadding + estimateFlagContainer.halfWidth()).toInt()
        estimateFlagContainer.apply {
            left = l.toInt()
            // The top leaves room for the margin, the pointer, the text height and the vertical
            // padding above and below. The bottom sits one margin above the bar.
            top = flagTop(comparison.barRect, estimateFlagContainer.height())
            right = r
            bottom = comparison.barRect.top.toInt() - estimateFlagBottomMargin.toInt()
        }
        // draw flag when reached max bar width
        // stop the animator and point the flag at the circle indicator.
        if (centerX + estimateFlagContainer.halfWidth() >= canvas.clipBounds.right) {
            cancelAnimation()
            flagPath.moveTo(indicatorLeftOffset(comparison), flagPointerTop(estimateFlagContainer))
            flagPath.lineTo(indicatorRightOffset(comparison), flagPointerTop(estimateFlagContainer))
            flagPath.lineTo(indicatorCenter(comparison), flagPointerBottom(estimateFlagContainer))
            flagPath.close()
        }
        // normal positioning of flag
        else {
            flagPath.moveTo(flagPointerLeft(estimateFlagContainer), flagPointerTop(estimateFlagContainer))
            flagPath.lineTo(flagPointerRight(estimateFlagContainer), flagPointerTop(estimateFlagContainer))
            flagPath.lineTo(flagPointerCenterX(estimateFlagContainer), flagPointerBottom(estimateFlagContainer))
            flagPath.close()
        }
        // Only after the first animation frame; before that the path and box are computed but not
        // drawn.
        if (drawFlag) {
            canvas.drawRoundRect(estimateFlagContainer.left.toFloat(), estimateFlagContainer.top.toFloat(),
                    estimateFlagContainer.right.toFloat(), estimateFlagContainer.bottom.toFloat(), estimateFlagRadius, estimateFlagRadius, flagPaint)
            // draw flag pointer
            canvas.drawPath(flagPath, flagPaint)
            // actual text
            canvas.drawText(comparison.usageValue, positionTextHorizontal(estimateFlagContainer), alignVerticalCenterText(estimateFlagContainer, estimateFlagTextPaint), estimateFlagTextPaint)
        }
    }

    /**
     * A cancelled animator never reaches its last frame, so both paints are forced to full opacity
     * here.
     */
    private fun cancelAnimation() {
        flagSlideAnimator.cancel()
        flagPaint.alpha = alphaInt(1f)
        estimateFlagTextPaint.alpha = alphaInt(1f)
    }

    /**
     * Keeps references to the caller's Comparison objects, whose barRect is then rewritten on
     * every draw.
     */
    fun setData(data: List<Comparison>) {
        dataList.clear()
        dataList.addAll(data)
        invalidate()
    }

    /**
     * Every bar spans barHeight at the bottom of the clip, and only its right edge varies. For
     * example, with a clip right of 1000, scale 0.3 gives a right edge of 300; scale 0.01 gives
     * 10, which is raised to barHeight.
     */
    private fun setBarRect(clipBounds: Rect, data: Comparison) {
        // zero scale uses the minimum bar width
        if (data.scaleFactor == 0f)
            data.barRect.set(clipBounds.left.toFloat(), (clipBounds.bottom - barHeight),
                    barHeight, clipBounds.bottom.toFloat())
        // if comparison has a very small value we keep the bar at the minimum width
        else
            data.barRect.set(clipBounds.left.toFloat(), (clipBounds.bottom - barHeight),
                    if (clipBounds.right * data.scaleFactor < barHeight)
                        barHeight else (clipBounds.right * data.scaleFactor).toFloat(),
                    clipBounds.bottom.toFloat())
    }

    private fun drawBarRect(canvas: Canvas, comparison: Comparison) {
        // draw background bar
        if (comparison.backgroundColor != null) {
            barPaint.color = comparison.backgroundColor
            canvas.save()
            canvas.clipRect(comparison.barRect)
            canvas.drawRoundRect(comparison.barRect, barRadius, barRadius, barPaint)
            canvas.restore()
        } else {
            // draw graph shader clipped to a rounded path
            val graphShader = resources.getDrawable(R.drawable.comparison_shader, null)
            // The drawable runs to the view's right edge rather than the bar's, then is clipped,
            // so each bar shows only the part of it under its own length.
            graphShader.setBounds(comparison.barRect.left.toInt() , comparison.barRect.top.toInt(), canvas.clipBounds.right, comparison.barRect.bottom.toInt())
            canvas.save()
            val path = Path().apply {
                addRoundRect(comparison.barRect, barRadius, barRadius, Path.Direction.CW)
                close()
            }
            // Clipping to the rounded path gives the drawable the same pill shape as solid bars.
            canvas.clipPath(path)
            graphShader.draw(canvas)
            canvas.restore()
        }
        // draw flag if estimate
        if (comparison.drawFlag) {
            // Estimate bars show the flag instead of the in-bar label.
            drawEstimateFlag(canvas, comparison)
        } else {
            // draw value only for non estimate bars
            if (comparison.backgroundColor != null)
                // Bars drawn with the drawable get no in-bar label.
                drawUsageValue(canvas, comparison)

        }
    }

    /**
     * Places the label so it ends barHeight before the bar's right end, leaving room for the
     * circle indicator.
     */
    private fun drawUsageValue(canvas: Canvas, comparison: Comparison) {
        usageBarValueTextPaint.color = comparison.textColor
        // compute initial measurement of the text value
        usageBarValueTextPaint.getTextBounds(comparison.usageValue, 0, comparison.usageValue.length, usageBarValueContainer)
        // check text alignment and set container rect edges
        val rectLeft = when (usageBarValueTextPaint.textAlign) {
            else -> barValueContainerLeftEdge(comparison, usageBarValueContainer.width())
        }
        usageBarValueContainer.set(rectLeft.toInt(), comparison.barRect.top.toInt(), barValueContainerRightEdge(comparison).toInt(), comparison.barRect.bottom.toInt())
        // Example: bar 0 to 300, barHeight 24, padding 8 and text width 40 give a box from 220 to
        // 276, width 56. Since 56 is less than 276, the text is drawn at x 228; if the label does
        // not fit, it is skipped.
        if (usageBarValueContainer.width() < comparison.barRect.width() - barHeight)
            canvas.drawText(comparison.usageValue, (usageBarValueContainer.left + estimateFlagHorizontalPadding), alignVerticalCenterText(usageBarValueContainer, usageBarValueTextPaint), usageBarValueTextPaint)
    }

    /**
     * The circle is centered circleOffset inside the bar's right end and vertically on the bar.
     */
    private fun drawIndicator(canvas: Canvas, comparison: Comparison, indicatorColor: Int) {
        circleIndicatorPaint.color = indicatorColor
        // set offset from right of view to draw center point of indicator circle
        canvas.drawCircle(comparison.barRect.right - circleOffset,
                comparison.barRect.centerY(), circleRadius, circleIndicatorPaint)
    }

    /**
     * Ascent is negative, so the baseline moves below center by half its size; for center 100 and
     * ascent -12 the baseline is 106.
     */
    private fun alignVerticalCenterText(container: Rect, textPaint: TextPaint): Float {
        return container.centerY() - (textPaint.ascent() / 2)
    }

    // MARK: Helpers
    private fun alphaInt(alpha: Float): Int = Math.round(alpha * 255)
    private fun right(canvas: Canvas): Int = canvas.clipBounds.right
    private fun rightEdge(flagCenterX: Float, flagTextContainerWidth: Int) =
            flagCenterX + flagTextContainerWidth / 2
    private fun centerToCircleOffset(barRect: RectF) = barRect.right - (circleOffset)
    /**
     * The pointer is a downward triangle, twice estimateFlagPointerWidth wide, starting at the box
     * bottom and estimateFlagPointerHeight tall.
     */
    private fun flagPointerCenterX(container: Rect) = container.centerX().toFloat()
    private fun flagPointerLeft(container: Rect) = flagPointerCenterX(container) - estimateFlagPointerWidth
    private fun flagPointerRight(container: Rect) = flagPointerLeft(container) + estimateFlagPointerWidth * 2
    private fun flagPointerTop(container: Rect) = container.bottom.toFloat()
    private fun flagPointerBottom(container: Rect) = container.bottom + estimateFlagPointerHeight
    private fun flagTop(barRect: RectF, flagTextContainerHeight: Int) =
            (barRect.top - estimateFlagBottomMargin - estimateFlagPointerHeight - flagTextContainerHeight - (estimateFlagVerticalPadding * 2)).toInt()
    private fun RectF.flagLeft(flagCenterX: Float, flagTextContainerWidth: Int) =
            (flagCenterX - estimateFlagHorizontalPadding - (flagTextContainerWidth / 2)).toInt()
    private fun pinFlagRight(container: Rect, flagTextContainerWidth: Int) = container.right - flagTextContainerWidth - estimateFlagHorizontalPadding.toInt()
    private fun positionTextHorizontal(container: Rect): Float =
            container.left + estimateFlagHorizontalPadding
    /**
     * These form the same triangle as the box pointer, but centered over the circle indicator for
     * the pinned flag.
     */
    private fun indicatorLeftOffset(comparison: Comparison) =  centerToCircleOffset(comparison.barRect) - estimateFlagPointerWidth
    private fun indicatorRightOffset(comparison: Comparison) =  centerToCircleOffset(comparison.barRect) + estimateFlagPointerWidth
    private fun indicatorCenter(comparison: Comparison) =  centerToCircleOffset(comparison.barRect)
    /**
     * Ends the label area one bar height before the bar's end, where the indicator circle sits.
     */
    private fun barValueContainerRightEdge(comparison: Comparison) = comparison.barRect.right - barHeight
    private fun barValueContainerLeftEdge(comparison: Comparison, textBoundWidth: Int) =
            barValueContainerRightEdge(comparison) - estimateFlagHorizontalPadding * 2 - textBoundWidth

    /**
     * barRect defaults to a new RectF for each instance and is filled in during drawing, not by
     * the caller. drawFlag selects the estimate flag over the value label.
     */
    data class Comparison(
            val scaleFactor: Float,
            val backgroundColor: Int?,
            val circleIndicatorColor: Int?,
            val textColor: Int,
            val usageValue: String,
            val barRect: RectF = RectF(),
            val drawFlag: Boolean = false
    )

    companion object {
        /**
         * Slide duration in milliseconds.
         */
        const val SLIDE_ANIMATION_DURATION = 650L
    }
}
