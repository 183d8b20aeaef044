/*
 * Extension helpers for Android views and Canvas chart drawing: density conversions, visibility
 * and constraint changes, a window inset read, and pure coordinate math for bars, axis labels,
 * flags and target indicators. Several build on each other, so bar left comes from bar right,
 * which comes from bar width; none keep state between calls.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Multiplies by the system-wide display density, not a Context's; 10f becomes 30f on a density-3.0
 * screen.
 */
fun Float.pxToDp(): Float = this * Resources.getSystem().displayMetrics.density

fun Float.sp(): Float = this * Resources.getSystem().displayMetrics.scaledDensity


fun Float.dpToPx(context: Context): Float {
    return this * context.resources.displayMetrics.density
}

fun List<View>.gone() {
    for (item in this) {
        item.visibility = View.GONE
    }
}

fun Context.color(colorInt: Int): Int {
    return ContextCompat.getColor(this, colorInt)
}

fun Window.visibleDisplayFrameRect(): Rect {
    val rect = Rect()
    decorView.getWindowVisibleDisplayFrame(rect)
    return rect
}

/**
 * Reads the top edge of the decor view's visible display frame as the height.
 */
val Window.statusBarHeight: Int
    get() = visibleDisplayFrameRect().top

val Fragment.statusBarHeight: Int
    get() = requireActivity().window.statusBarHeight


/**
 * Visits only direct children; nested descendants and the group itself are not touched here.
 */
fun ViewGroup.gone() {
    children.forEach {
        it.gone()
    }
}

/**
 * applyTo is what pushes the cleared anchors to the layout; the set alone changes no view.
 */
fun ConstraintSet.clearSet(id :Int, constraintLayout: ConstraintLayout){
    this.clear(id, ConstraintSet.TOP)
    this.clear(id, ConstraintSet.BOTTOM)
    this.clear(id, ConstraintSet.START)
    this.clear(id, ConstraintSet.END)
    this.applyTo(constraintLayout)
}

fun RectF.yAxisLabelRight(textBoundRect: Rect, margin: Float = 0f) = right - textBoundRect.width() - margin

/**
 * height() is an Int, so halving truncates: a 15px tall text adds 7, not 7.5.
 */
fun RectF.yAxisLabelTop(textBoundRect: Rect, topPosition: Float) =
    topPosition + textBoundRect.height() / 2

/**
 * ascent() is negative, so this moves the baseline below the center: centerY 50 with ascent -20
 * gives 60.
 */
fun RectF.alignVerticalCenterText(textPaint: TextPaint) = centerY() - textPaint.ascent() / 2

fun RectF.budgetIconBottom(budgetTop: Float, iconSize: Float) = (budgetIconTop(budgetTop, iconSize) + iconSize).toInt()

fun RectF.flagBreakX(flagContainerHorizontalPadding: Float, textViewWidth: Int) =
    (left + flagContainerHorizontalPadding * 1.75 + textViewWidth).toFloat()

fun RectF.flagBreakPathTop(flagContainerVerticalPadding: Float) =
    top + flagContainerVerticalPadding

fun RectF.flagBreakPathBottom(flagContainerVerticalPadding: Float) =
    bottom - flagContainerVerticalPadding

/**
 * Centre of slot index when the width is cut into dataInScope slots: width 400, 4 slots, index 1
 * gives 100 + 50 = 150 plus leftGap.
 */
fun RectF.widthScale(index: Int, dataInScope: Int, leftGap: Float = 0f) =
    width() / dataInScope * index + width() / dataInScope / 2 + leftGap

/**
 * abs makes negative scales plot like positive ones: bottom 200, height 100, scale 0.25 or -0.25
 * both give 175.
 */
fun RectF.heightScale(realTimeDataPoint: RealTimeDataPoint) =
    bottom - height() * abs(realTimeDataPoint.scale)

fun Rect.halfWidth() = width() / 2f

fun Rect.halfHeight() = height() / 2f

fun Rect.textSpacing(margin: Float) = -(height() + margin)

fun RectF.clipToFlat(scaleFactor: Float, canvas: Canvas, cornerRadiusDivider: Int) =
    left + width() * scaleFactor - canvas.clipBounds.cornerRadius(cornerRadiusDivider)

fun RectF.topPadding(padding: Float) = top + padding

fun RectF.bottomPadding(padding: Float) = bottom - padding

fun RectF.barRight(scaleFactor: Float) = left + width() * scaleFactor

fun RectF.targetIndicatorLeft(
    scaleFactor: Float, canvas: Canvas, targetIndicatorWidth: Float, cornerRadiusDivider
: Int): Float {
    val baseLeft = left + width() * scaleFactor - canvas.clipBounds.cornerRadius(cornerRadiusDivider)
    val indicatorOffset = targetIndicatorWidth / 2
    return baseLeft - indicatorOffset
}

fun RectF.targetIndicatorRight(
    scaleFactor: Float, canvas: Canvas, targetIndicatorWidth: Float,
    cornerRadiusDivider: Int
) = targetIndicatorLeft(
    scaleFactor,
    canvas,
    targetIndicatorWidth,
    cornerRadiusDivider
) + targetIndicatorWidth

fun Rect.animatingRight(multiplier: Float) = left + right * multiplier

fun Rect.cornerRadius(cornerRadiusDivider: Int) = height().toFloat() / cornerRadiusDivider

fun Canvas.centerY(offSet: Float = 0f) = clipBounds.exactCenterY() + offSet

fun Canvas.centerX(offSet: Float = 0f) = clipBounds.exactCenterX() + offSet

fun View.getColor(@ColorRes colorRes: Int) = context.getColor(colorRes)

fun Bar.top(rect: RectF) = (bottom(rect) - rect.height() * scaleFactor).toFloat()

fun Float.fromTop(rect: RectF, scaleFactor: Float) = this + rect.height() * scaleFactor

fun Bar.bottom(rect: RectF) = rect.bottom

/**
 * Uses rect's width but not its left edge, offsetting by yAxisWidth: width 500, 5 bars, yAxisWidth
 * 40, position 2, multiplier 0.6 give right 340, left 280.
 */
fun Bar.left(rect: RectF, position: Int, spacingMultiplier: Float, yAxisWidth: Float, numberOfBars: Int) =
    right(rect, position, yAxisWidth, numberOfBars) - width(rect, numberOfBars) * spacingMultiplier

fun Bar.right(rect: RectF, position: Int, yAxisWidth: Float, numberOfBars: Int) =
    width(rect, numberOfBars) * position + width(rect, numberOfBars) + yAxisWidth

fun Bar.width(rect: RectF, numberOfBars: Int) = rect.width() / numberOfBars

fun Bar.centerTextHorizontal(textBoundRect: Rect) = barRectF.centerX() - textBoundRect.width() / 2

fun Bar.centerTextVertical(topMargin: Float) = barRectF.bottom + topMargin * 1.5f

fun Bar.flagContainerLeft(width: Int, padding: Float) = barRectF.centerX() - width - padding

/**
 * Passes width / 2 to flagContainerLeft, so with centerX 100, width 60, padding 4 the right edge
 * is 100 - 30 - 4 + 60 + 12 = 138.
 */
fun Bar.flagContainerRight(width: Int, padding: Float) =
    flagContainerLeft(width / 2, padding) + width + padding * 3

/**
 * Maps 0..1 to 0..255 with rounding, 0.5 to 128; inputs outside 0..1 are not clamped.
 */
fun alphaInt(alpha: Float) = (alpha * 255).roundToInt()

fun RectF.budgetIconTop(budgetTop: Float, iconSize: Float) = (budgetTop - iconSize / 2).toInt()

fun Bar.flagContainerBottom(height: Int, padding: Float) = height + padding

// Linear interpolation of each ARGB channel between two colors
fun interpolateColor(fraction: Float, startValue: Int, endValue: Int): Int {
    // Masking with 0xff after shr drops the sign bits that arithmetic shift copies in when alpha
    // is 0x80 or more.
    val startA = startValue shr 24 and 0xff
    val startR = startValue shr 16 and 0xff
    val startG = startValue shr 8 and 0xff
    val startB = startValue and 0xff

    val endA = endValue shr 24 and 0xff
    val endR = endValue shr 16 and 0xff
    val endG = endValue shr 8 and 0xff
    val endB = endValue and 0xff

    // Infix shl and or bind looser than +, so each channel is summed before shifting; toInt
    // truncates, so 0.5 between alpha 0 and 255 gives 127.
    return startA + (fraction * (endA - startA)).toInt() shl 24 or
            (startR + (fraction * (endR - startR)).toInt() shl 16) or
            (startG + (fraction * (endG - startG)).toInt() shl 8) or
            startB + (fraction * (endB - startB)).toInt()
}
