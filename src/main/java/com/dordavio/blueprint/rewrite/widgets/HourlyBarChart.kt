/*
 * Draws a custom bar chart of hourly averages, with dashed coaching lines spanning ranges of bars,
 * time labels under every sixth bar and kWh labels on the y axis. Each onDraw first insets a
 * container rect from the canvas clip bounds. It then writes each bar's barRectF from that rect,
 * and draws the bars, coaching lines, x axis and y axis in that order. The later steps read the
 * barRectF values written in the first step. Assigning hourlyAverageList triggers a redraw, but
 * assigning coachingList or parentColorList does not. Bar colour depends on the sign of each bar's
 * total, on selectedRateGroup as toggled by selectPeak, and on parentColorList.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.core.toDateTime
import java.text.SimpleDateFormat
import java.util.Locale

class HourlyBarChart(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Colour for bars whose totalUnit is negative; these bars ignore the rate group selection.
     */
    private val solarShade: Int = context.getColor(R.color.solar_gradient_start)
    private val disabledBarColor: Int
    /**
     * The "ha" pattern gives the hour followed by the locale's AM/PM marker, and drawXAxis
     * lowercases it before drawing.
     */
    val timeFormatter = SimpleDateFormat("ha", Locale.getDefault())
    val defaultOffPeakBarColor: Int
    private val defaultOffPeakPaint: Paint
    private val solarPaint: Paint
    private val disabledBarPaint: Paint
    private val coachingLinePaint: Paint
    private val timeTextPaint: TextPaint
    private val yAxisLabelTextPaint: TextPaint

    /**
     * Rate group colors to match the hourly average [HourlyAverageBar.rateGroupId]. This
     * is to color bars by the paint associated with their rate group.
     */
    var parentColorList: List<RateGroupPaint> = emptyList()

    /**
     * List of target coaching data sets to associate with the hourly average bar data in [hourlyAverageList]
     */
    var coachingList: List<CoachingData> = emptyList()

    /**
     * List of hourly average bars that represent the hours of data, drawn from left to right.
     */
    var hourlyAverageList: List<HourlyAverageBar> = emptyList()
        set(value) {
            field = value
            // Invalidating here makes the next onDraw recompute every barRectF for the new list.
            invalidate()
        }
    private val drawingContainerRect: RectF = RectF()
    private val timeRect: Rect = Rect()
    private val yAxisRect: Rect = Rect()
    private val yAxisTitleRect:Rect = Rect()

    /**
     * A value of -1 means no rate group is selected, so every bar keeps its rate group colour.
     */
    var selectedRateGroup: Int = -1

    /**
     * This is to support the action of if a peak is selected that is already selected to deselect
     * that peak
     */
    fun selectPeak(rateGroupId: Int) {
        // If 3 is selected, calling selectPeak(3) clears the selection to -1, while selectPeak(5)
        // switches it to 5.
        selectedRateGroup = if (selectedRateGroup == rateGroupId) -1 else rateGroupId
        invalidate()
    }

    val path: Path

    init {
        disabledBarColor = context.getColor(R.color.filter_disabled)
        defaultOffPeakBarColor = context.getColor(R.color.default_tou_color)
        defaultOffPeakPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = defaultOffPeakBarColor
        }
        solarPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = solarShade
        }
        disabledBarPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = disabledBarColor
        }
        coachingLinePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = Color.BLACK
            strokeWidth = 2f.pxToDp()
            // Dashes of 10 on and 10 off, starting with no phase offset.
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        }
        timeTextPaint = TextPaint().apply {
            color = context.getColor(R.color.darkTextTertiary)
            textSize = 12f.sp()
        }
        yAxisLabelTextPaint = TextPaint().apply {
            color = context.getColor(R.color.darkTextTertiary)
            textSize = 12f.sp()
            // Applies to the view itself, TextPaint has no textAlignment
            textAlignment = TEXT_ALIGNMENT_CENTER
        }
        path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The clip bounds are treated as the whole area available for drawing.
        val containerRect = canvas.clipBounds
        setDrawingContainerRect(containerRect)
        // With an empty list only the super call draws anything, which also keeps drawXAxis from
        // calling first() on an empty list, where it would throw.
        if (hourlyAverageList.isNotEmpty()) {
            // This must run before the other draw steps, because they all read the barRectF values
            // it writes.
            setBarRects()
            drawHourlyAverageRects(canvas)
            drawCoachingLines(canvas)
            drawXAxis(canvas)
            drawYAxis(canvas)
        }
    }

    fun Float.formatCoachingCardYAxisVal(): String {
        // Values above 2 show as whole numbers and others keep one decimal, for example 12.4 gives
        // "12" and 1.75 gives "1.8"; the default locale sets the decimal separator.
        return if (this > 2) String.format("%.0f", this) else String.format("%.1f", this)
    }

    private fun drawYAxis(canvas: Canvas) {
        // Keeps the bar with the largest non-null totalUnit, and on a tie the earlier bar stays;
        // the result is null when no bar has a total.
        val maxUsage = hourlyAverageList.filter { it.totalUnit != null }
                .reduceOrNull { acc, bar ->
                    if ((acc.totalUnit ?: 10.0) < (bar.totalUnit ?: 10.0)) {
                        bar
                    } else {
                        acc
                    }
                }

        // With a maximum of 8.0 the labels read "8", then "6" for 0.75 times 8, and "2.0" for 0.25
        // times 8, because 2.0 is not above 2.
        val maxYAxisValue = maxUsage?.totalUnit ?: 10.0
        val maxYAxisString = maxYAxisValue.toFloat().formatCoachingCardYAxisVal()
        val midYAxisString = (maxYAxisValue.toFloat() * 0.75f).formatCoachingCardYAxisVal()
        val bottomYAxisString = (maxYAxisValue.toFloat() * 0.25f).formatCoachingCardYAxisVal()

        val zeroString = "0"
        // The zero label is right-aligned a small gap left of the container, with its baseline on
        // the container bottom.
        yAxisLabelTextPaint.getTextBounds(zeroString, 0, 1, yAxisRect)
        canvas.drawText(zeroString,
                drawingContainerRect.left - yAxisRect.width() - 2f.pxToDp(),
                drawingContainerRect.bottom,
                yAxisLabelTextPaint
        )

        val titleRect = Rect()
        titleRect.left = drawingContainerRect.left.toInt() - yAxisRect.width() - 2f.pxToDp().toInt()
        yAxisLabelTextPaint.getTextBounds("kWh", 0, 3, yAxisTitleRect)
        // The unit title sits above the container's top edge, shifted left of where the zero label
        // starts.
        canvas.drawText(
                "kWh",
                titleRect.left - 8f.pxToDp(),
                drawingContainerRect.top - 8f.pxToDp(),
                yAxisLabelTextPaint
        )

        yAxisLabelTextPaint.getTextBounds(maxYAxisString, 0, maxYAxisString.length, yAxisRect)
        // The baseline is moved down by the text height so the top of the label lines up with the
        // container top.
        canvas.drawText(
                maxYAxisString,
                drawingContainerRect.left - yAxisRect.width() - 2f.pxToDp(),
                drawingContainerRect.top + yAxisRect.height(),
                yAxisLabelTextPaint
        )
        yAxisLabelTextPaint.getTextBounds(midYAxisString, 0, midYAxisString.length, yAxisRect)
        canvas.drawText(
                midYAxisString,
                drawingContainerRect.left - yAxisRect.width() - 2f.pxToDp(),
                (maxUsage?.coachingHeight(0.75f, maxUsage.barRectF) ?: 0f) + yAxisRect.height(),
                yAxisLabelTextPaint
        )
        yAxisLabelTextPaint.getTextBounds(bottomYAxisString, 0, bottomYAxisString.length, yAxisRect)
        canvas.drawText(
                bottomYAxisString,
                drawingContainerRect.left - yAxisRect.width() - 2f.pxToDp(),
                (maxUsage?.coachingHeight(0.25f, maxUsage.barRectF) ?: 0f) - yAxisRect.halfHeight(),
                yAxisLabelTextPaint
        )
    }

    private fun drawXAxis(canvas: Canvas) {
        "12am".apply {
            timeTextPaint.getTextBounds(this, 0, this.length, timeRect)
            canvas.drawText(
                    this,
                    hourlyAverageList.first().barRectF.left,
                    hourlyAverageList.first().barRectF.bottom + (timeRect.height() +
                            4f.pxToDp()),
                    timeTextPaint
            )
        }
        // Labels go under indices 6, 12 and 18 of a 24-bar list, placed below the bar bottom by
        // the text height plus a gap.
        hourlyAverageList.forEachIndexed { index, hourlyAverage ->
            if (index > 0 && index % 6 == 0) {
                timeFormatter.format(hourlyAverage.startTime.toDateTime().millis).apply {
                    timeTextPaint.getTextBounds(
                            this, 0,
                            timeFormatter.format(hourlyAverage.startTime.toDateTime().millis).length, timeRect
                    )
                    canvas.drawText(
                            timeFormatter.format(hourlyAverage.startTime.toDateTime().millis).lowercase(),
                            hourlyAverage.barRectF.left,
                            hourlyAverage.barRectF.bottom + (timeRect.height() + 4f.pxToDp()),
                            timeTextPaint
                    )
                }
            }
        }
    }

    private fun drawCoachingLines(canvas: Canvas) {
        // Each entry draws one flat line from the left edge of its start bar to the right edge of
        // its end bar. Both ends use the start bar's coachingHeight. An index outside
        // hourlyAverageList throws, and a null scaleFactor throws at the !! operator.
        coachingList.forEach {
            // The single shared path is reset for each entry so that earlier segments are not
            // drawn again.
            path.reset()
            path.moveTo(
                    hourlyAverageList[it.startEnd.first.toInt()].barRectF.left,
                    hourlyAverageList[it.startEnd.first.toInt()].coachingHeight(it.scaleFactor!!, drawingContainerRect)
            )
            path.lineTo(
                    hourlyAverageList[it.startEnd.second.toInt()].barRectF.right,
                    hourlyAverageList[it.startEnd.first.toInt()].coachingHeight(it.scaleFactor!!, drawingContainerRect)
            )
            canvas.drawPath(path, coachingLinePaint)
        }
    }

    // Reference a rect for the drawing container, inset from the clip bounds, for measures
    private fun setDrawingContainerRect(clipBounds: Rect) {
        // The left and right edges are inset by 32 each and the bottom by 16. The top is offset by
        // 10% of clipBounds.bottom rather than of the height, so a bottom of 200 with a top of 0
        // gives a top of 20. The y labels are drawn in the left margin this leaves.
        drawingContainerRect.set(
                clipBounds.left + 32f.pxToDp(),
                clipBounds.top + (clipBounds.bottom * .1f),
                clipBounds.right - 32f.pxToDp(),
                clipBounds.bottom - 16f.pxToDp()
        )
    }

    /**
     * Sets the individual bar rectangles for each bar in the hourly average bar data and sets the
     * value on the hourly average bar for the [HourlyAverageBar.barRectF]
     */
    private fun setBarRects() {
        // Each item's barRectF is updated in place; the index and list size are passed so left and
        // right can place each bar within the container.
        hourlyAverageList.forEachIndexed { index, item ->
            item.barRectF.set(
                    item.left(drawingContainerRect, index, hourlyAverageList.size),
                    item.top(drawingContainerRect),
                    item.right(drawingContainerRect, index, hourlyAverageList.size),
                    item.bottom(drawingContainerRect)
            )
        }
    }

    /**
     * Draws the bars that represent the hourly average data set provided in [hourlyAverageList]
     * from left to right. This is done during the [onDraw] method of the
     * custom view
     */
    private fun drawHourlyAverageRects(canvas: Canvas) {
        hourlyAverageList.forEach {
            // The paint is chosen per bar at draw time, so a change of selection only needs
            // invalidate().
            canvas.drawRect(it.barRectF, it.getBarPaint())
        }
    }

    /**
     * Gets the [Paint] to color the bar draw to the canvas
     */
    private fun HourlyAverageBar.getBarPaint(): Paint =
            if ((totalUnit ?: 0.00) < 0.00) {
                solarPaint
            } else {
                when {
                // If rate group 2 is selected, a bar in group 1 gets the disabled paint; a group
                // with no entry in parentColorList falls back to the default off-peak paint.
                selectedRateGroup == -1 || rateGroupId == selectedRateGroup -> {
                    parentColorList.firstOrNull { it.rateGroupId == rateGroupId }?.paint ?: defaultOffPeakPaint
                }
                else -> disabledBarPaint
            }
        }

}
