/*
 * Draws a line chart of demand values in a custom View. onMeasure fixes the plot rectangle from
 * the measured size, and setBarChartData swaps in the points and asks for a redraw. onDraw then
 * paints the grid lines, a gradient-filled area and line through the points, marker circles and
 * axis labels. Every drawing step reads the shared chartRect and data, so coordinates depend on
 * onMeasure having run first.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.AttrRes
import androidx.core.content.res.ResourcesCompat

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainChartData

class DemandRatesChart @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, @AttrRes defStyle: Int = 0
) : View(context, attrs, defStyle){

    private val graphicMedium: Typeface? = ResourcesCompat.getFont(context, R.font.graphik_medium_app)

    private val graphicRegular: Typeface? = ResourcesCompat.getFont(context, R.font.graphik_regular_app)

    private val pathingColor = context.getColor(R.color.demand_rate_pathing)

    private val gridLineColor = context.getColor(R.color.demand_rate_chart_grid_color)

    private val gradientStart = context.getColor(R.color.demand_chart_gradient_start)

    private val gradientEnd = context.getColor(R.color.demand_chart_gradient_end)

    private val gradientColorList = intArrayOf( gradientStart, gradientEnd)

    /**
     * Fill for the area under the line; its alpha of 100 out of 255 is applied over the shader
     * colours set in drawDataPaths.
     */
    private val gradientPaint = Paint().apply {
        style = Paint.Style.FILL
        strokeWidth = 2f.pxToDp()
        isAntiAlias=true
        color = gradientStart
        alpha=100
    }

    /**
     * Replaced as a whole by setBarChartData; an empty list means only grid lines are drawn.
     */
    private var data = emptyList<DomainChartData>()

    private val chartRect = RectF()

    private val demandPath = Path()

    private val gradientPath = Path()

    private val demandPathPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = pathingColor
        isAntiAlias = true
        strokeCap = Paint.Cap.SQUARE
    }

    private val gridLinePath = Path()

    private val gridLinePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f
        color = gridLineColor
        isAntiAlias = true
        strokeCap = Paint.Cap.SQUARE
    }

    private val circleRadius = 4f.pxToDp()

    private val circleCenterRadius = 1.5f.pxToDp()

    private val circlePaint = Paint().apply {
        style = Paint.Style.FILL
        color = pathingColor
        isAntiAlias = true
    }

    private val circleCenterPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        isAntiAlias = true
    }

    private val axisTextPaint = TextPaint().apply {
        color = context.getColor(R.color.darkTextThirtySeven)
        textSize = 12f.sp()
        isAntiAlias = true
        typeface = graphicRegular
    }

    private val axisTextBoundRect = Rect()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The plot area is inset 48 left, 24 top, 24 right and 48 bottom (each through pxToDp),
        // leaving room for Y labels on the left and X labels below.
        chartRect.set( 48f.pxToDp(), 24f.pxToDp(),  measuredWidth - 24f.pxToDp(), measuredHeight - 48f.pxToDp())
    }

    /**
     * Only stores the list and invalidates; nothing is computed until onDraw.
     */
    fun setBarChartData(data: List<DomainChartData>) {
        this.data = data
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGridLines(canvas)
        // This guard is required because drawDataPaths calls data.first(), which throws on an
        // empty list.
        if(data.isNotEmpty() ) {
            drawDataPaths(canvas)
            drawXAxisLabels(canvas)
            drawYAxisLabels(canvas)
        }
    }


    private fun drawYAxisLabels(canvas: Canvas) {
        // Labels come from the largest y, truncated: a max of 250.7 gives "$250" on top and "$125"
        // in the middle (125.35 truncated). data is non-empty here, so maxByOrNull does not yield
        // null.
        val maxLabel = "$" + data.maxByOrNull { it.y }?.y?.toInt()
        val midLabel = "$" + data.maxByOrNull { it.y }?.let { (it.y / 2).toInt() }

        axisTextPaint.getTextBounds(maxLabel, 0, maxLabel.length, axisTextBoundRect)
        // Each label starts at x 0 and is shifted down by half its text height so it sits on the
        // matching grid line.
        canvas.drawText(maxLabel, 0f, (chartRect.top) + axisTextBoundRect.halfHeight(), axisTextPaint)

        axisTextPaint.getTextBounds(midLabel, 0, midLabel.length, axisTextBoundRect)
        canvas.drawText(midLabel, 0f, (chartRect.centerY()) + axisTextBoundRect.halfHeight(), axisTextPaint)

        axisTextPaint.getTextBounds("$0", 0, 2, axisTextBoundRect)
        canvas.drawText("$0", 0f, (chartRect.bottom) + axisTextBoundRect.halfHeight(), axisTextPaint)

    }

    private fun drawXAxisLabels(canvas: Canvas) {
        // The lambda parameter shadows the data field, so inside it data is a single point.
        data.forEachIndexed { i, data ->
            axisTextPaint.getTextBounds(data.label, 0, data.label.length, axisTextBoundRect)
            // Each label is centred under its point, and its baseline sits below the plot bottom
            // by the text height plus an 8 gap.
            canvas.drawText(data.label, xAxisLabelStartingX(i, axisTextBoundRect), xAxisLabelStartingY(axisTextBoundRect), axisTextPaint)
        }
    }

    private fun drawDataPaths(canvas: Canvas) {
        gradientPath.reset()
        demandPath.reset()
        // chartRect.left equals pathXCoordinate(0) because both use the same 48 left offset.
        demandPath.moveTo( chartRect.left, pathYCoordinate(data.first()))
        gradientPath.moveTo(chartRect.left, pathYCoordinate(data.first()))
        data.forEachIndexed { i, it ->
            if (i > 0) {
                gradientPath.lineTo(pathXCoordinate(i), pathYCoordinate(it))
                demandPath.lineTo(pathXCoordinate(i), pathYCoordinate(it))

            }
        }
        // Dropping to the bottom at the last and first x, then closing, turns the line into a
        // polygon that covers the area under it.
        gradientPath.lineTo(pathXCoordinate(data.lastIndex), chartRect.bottom)
        gradientPath.lineTo(pathXCoordinate(0), chartRect.bottom)
        gradientPath.close()

        // The shader is rebuilt on each draw so the vertical fade follows the current chartRect.
        gradientPaint.shader = LinearGradient(0f, chartRect.top, 0f, chartRect.bottom, gradientColorList, null, Shader.TileMode.CLAMP)

        canvas.drawPath(gradientPath, gradientPaint)
        canvas.drawPath(demandPath, demandPathPaint)
        data.forEachIndexed { i, it ->
            drawDataCircles(pathXCoordinate(i) to pathYCoordinate(it), canvas)
            // Only the last point gets a white centre, which sets it apart from the other markers.
            if (i == data.lastIndex) {
                drawDataCircleCenter(pathXCoordinate(i) to pathYCoordinate(it), canvas)
            }
        }
    }

    private fun drawDataCircleCenter(circleCoordinates: Pair<Float, Float>, canvas: Canvas) {
        canvas.drawCircle(circleCoordinates.first, circleCoordinates.second , circleCenterRadius, circleCenterPaint)
    }

    /**
     * The top, centre and bottom lines line up with the max, mid and $0 labels.
     */
    private fun drawGridLines(canvas: Canvas) {
        gridLinePath.reset()

        gridLinePath.moveTo(chartRect.left, chartRect.top) //top grid line
        gridLinePath.lineTo(chartRect.right, chartRect.top)
        canvas.drawPath(gridLinePath, gridLinePaint)

        gridLinePath.moveTo(chartRect.left, chartRect.centerY()) //center grid line
        gridLinePath.lineTo(chartRect.right, chartRect.centerY())
        canvas.drawPath(gridLinePath, gridLinePaint)

        gridLinePath.moveTo(chartRect.left, chartRect.bottom) //bottom grid line
        gridLinePath.lineTo(chartRect.right, chartRect.bottom)
        canvas.drawPath(gridLinePath, gridLinePaint)
    }

    private fun drawDataCircles(circleCoordinates: Pair<Float, Float>, canvas: Canvas) {
        canvas.drawCircle(circleCoordinates.first, circleCoordinates.second , circleRadius, circlePaint)
    }

    /**
     * Points are spaced evenly: a width of 300 with 4 points gives a step of 100, so index 2 sits
     * 200 past the 48 offset. A single point gets zero spacing and stays at the left.
     */
    private fun pathXCoordinate(index: Int) = (if (data.size > 1) chartRect.width() / (data.size - 1) else 0f) * index + 48f.pxToDp()

    private fun xAxisLabelStartingX(i: Int, textRect: Rect) = pathXCoordinate(i) - textRect.halfWidth()

    private fun xAxisLabelStartingY(textRect: Rect) = chartRect.bottom + textRect.height() + 8f.pxToDp()

    /**
     * A scaleFactor of 0 maps to the bottom and 1 to the top; with a height of 200, a scaleFactor
     * of 0.25 puts the point 50 above the bottom.
     */
    private fun pathYCoordinate(domainChartData: DomainChartData) = (chartRect.bottom) - (chartRect.height() * domainChartData.scaleFactor)

}
