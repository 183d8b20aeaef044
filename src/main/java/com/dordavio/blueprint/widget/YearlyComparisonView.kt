/*
 * Draws one horizontal usage bar, for either the current year or the previous year, as a rounded
 * track with a circle at its end and a usage label beside it. setupForUsage turns a
 * ComparisonRequest into pixel widths for the chosen comparison mode and stores them through
 * setCurrentBarWidth or setPreviousYearBarWidth. It then tells the listener the result and
 * invalidates the view. onDraw uses setState to pick which stored bar to paint. Widths scale by
 * maxViewWidth, which onSizeChanged sets, so a setup made before layout gives zero widths; onDraw
 * then reruns setup with the saved request.
 */
package com.dordavio.blueprint.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.ImageView
import com.dteenergy.insight.R
import com.dordavio.commonbits.util.DisplayUtils
import java.util.Locale

/**
 * Only one bar is shown at a time: the current bar by default, or the previous bar after
 * setState(false).
 */
class YearlyComparisonView : ImageView {

    private var mListener: UsageBarListener? = null

    private var currentUsageBarWidth: Float = 0f
    private var estimateBarWidth: Float = 0f
    private var previousYearBarWidth: Float = 0f
    /**
     * Set when a bar is narrower than the view height. Only reset() clears it, and it is shared by
     * the current and previous bars.
     */
    private var drawCircleOnly: Boolean = false
    /**
     * Kept so onDraw can redo the layout once a real width is known.
     */
    private var request: ComparisonRequest? = null
    /**
     * The maxViewWidth seen at the last setup; onDraw compares it to decide whether a previous-bar
     * redo could give a different result.
     */
    private var setupMaxViewWidth: Float = 0f
    var maxViewWidth: Float = 0f
    /**
     * Both draw flags take restrictBarWidth, so they are true only for Default-style and
     * Proportional modes; Fixed, Clamped and previous-bar Capped leave them false and get the stub
     * drawing.
     */
    private var drawPreviousBar: Boolean = false
    private var drawCurrentBar: Boolean = false

    private var previousDataAvailable: Boolean = false
    /**
     * setState keeps exactly one of these two flags true.
     */
    private var currentDataAvailable = true
    private var currentUsage = ""
    private var previousYearUsage = ""

    private val currentBarRef = Bar.Current()
    private val previousBarRef = Bar.Previous()

    /**
     * Appended only to the previous-year label.
     */
    var units: String? = "kWh"

    private var estimateBarRectF = RectF(0f, 0f, 0f, 0f)
    private var estimateCircleRectF = RectF(0f, 0f, 0f, 0f)

    private var currentBarRectF = RectF(0f, 0f, 0f, 0f)
    private var currentCircleRectF = RectF(0f, 0f, 0f, 0f)

    private var lastYearBarRectF = RectF(0f, 0f, 0f, 0f)
    private var lastYearCircleRectF = RectF(0f, 0f, 0f, 0f)

    private var currentUsageTextRect = Rect()
    private var lastYearUsageTextRect = Rect()

    private lateinit var currentUsageBarPaint: Paint
    private lateinit var currentUsageCirclePaint: Paint

    private lateinit var stubDataPaint: Paint

    private lateinit var currentUsageTextPaint: Paint

    private lateinit var dataAvailableBarPaint: Paint
    private lateinit var dataAvailableCirclePaint: Paint

    private lateinit var previousUsageTextPaint: Paint
    private lateinit var estimateUsageBarPaint: Paint


    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        currentUsageBarPaint = Paint()

        currentUsageBarPaint.isAntiAlias = true
        currentUsageBarPaint.style = Paint.Style.FILL
        currentUsageBarPaint.color = ContextCompat.getColor(context, R.color.comparison_current_usage_bar)

        currentUsageCirclePaint = Paint()

        currentUsageCirclePaint.isAntiAlias = true
        currentUsageCirclePaint.style = Paint.Style.FILL
        currentUsageCirclePaint.color = ContextCompat.getColor(context, R.color.comparison_current_usage_circle)

        stubDataPaint = Paint()

        stubDataPaint.isAntiAlias = true
        stubDataPaint.style = Paint.Style.FILL
        stubDataPaint.color = ContextCompat.getColor(context, R.color.comparison_usage_track)

        currentUsageTextPaint = TextPaint()

        currentUsageTextPaint.isAntiAlias = true
        currentUsageTextPaint.style = Paint.Style.FILL
        currentUsageTextPaint.textSize = DisplayUtils.spToPx(12, context)
        currentUsageTextPaint.color = ContextCompat.getColor(context, R.color.comparison_estimate_usage_circle)


        dataAvailableBarPaint = Paint()

        dataAvailableBarPaint.isAntiAlias = true
        dataAvailableBarPaint.style = Paint.Style.FILL
        dataAvailableBarPaint.color = ContextCompat.getColor(context, R.color.comparison_last_year_bar)

        dataAvailableCirclePaint = Paint()

        dataAvailableCirclePaint.isAntiAlias = true
        dataAvailableCirclePaint.style = Paint.Style.FILL
        dataAvailableCirclePaint.color = ContextCompat.getColor(context, R.color.comparison_last_year_circle)

        previousUsageTextPaint = TextPaint()

        previousUsageTextPaint.isAntiAlias = true
        previousUsageTextPaint.textSize = DisplayUtils.spToPx(12, context)
        previousUsageTextPaint.color = ContextCompat.getColor(context, android.R.color.black)

        estimateUsageBarPaint = Paint()

        estimateUsageBarPaint.isAntiAlias = true
        estimateUsageBarPaint.style = Paint.Style.FILL
        // drawStubBar paints with this transparent colour, so stub tracks leave no visible fill.
        estimateUsageBarPaint.color = Color.TRANSPARENT



    }

    /**
     * true selects the current-year bar and false the previous-year bar; onDraw checks current
     * first.
     */
    fun setState(current: Boolean) {
        this.currentDataAvailable = current
        this.previousDataAvailable = !current
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.maxViewWidth = w.toFloat()
    }

    fun setUsageBarListener(listener: UsageBarListener) {
        this.mListener = listener
    }

    /**
     * Example for Fixed mode with maxViewWidth 1000, usage 300 and maxUsage 600: the ratio is 0.5,
     * barWidth is 650, estimateWidth is 325 and restrictBarWidth stays false.
     */
    fun setupForUsage(bar: Bar, request: ComparisonRequest, broadcastResult: Boolean = true) {
        // reset() nulls request, so it must run before the new request is stored.
        reset()
        this.request = request
        // Width recorded here is what onDraw later compares against for the previous bar.
        setupMaxViewWidth = maxViewWidth

        val previous = bar is Bar.Previous

        var barMaxUsage = if (previous) request.previousYear.maxUsage.toFloat() else request.currentYear.maxUsage.toFloat()
        var barCurrUsage = if (previous) request.previousYear.usage.toFloat() else request.currentYear.usage.toFloat()

        val previousYearCurrUsage = request.previousYear.usage.toDouble()

        var restrictBarWidth = false

        // The current bar in Capped mode is laid out as Default, so it takes the else branch below
        // and gets a filled bar.
        val comparisonMode = if (request.mode is ComparisonMode.Capped && bar is Bar.Current)
            ComparisonMode.Default()
        else
            request.mode

        val barWidth: Float
        val estimateWidth: Float
        val previousYearWidth: Float
        when (comparisonMode) {

            is ComparisonMode.Fixed, is ComparisonMode.Capped, is ComparisonMode.Clamped -> {
                val barUsageProportion = barCurrUsage / barMaxUsage
                barWidth = (maxViewWidth * 0.65).toFloat()
                estimateWidth = barUsageProportion * barWidth
                previousYearWidth = maxViewWidth
            }

            else -> {
                restrictBarWidth = true
                if (request.mode is ComparisonMode.Proportional) {
                    // Proportional example: barMaxUsage 600, previous-year usage 800 and width
                    // 1000 give barWidth 750; usage 300 then gives estimateWidth 375.
                    barWidth = (barMaxUsage / previousYearCurrUsage).toFloat() * maxViewWidth
                    estimateWidth = (barCurrUsage / barMaxUsage) * barWidth
                    previousYearWidth = maxViewWidth
                } else {

                    // The full view width is the track, and the fill is usage over max usage of
                    // it.
                    barWidth = maxViewWidth

                    // previousYearWidth is used only when the bar is Bar.Previous; for the current
                    // bar it is computed and ignored.
                    previousYearWidth = if (previous)
                        (request.previousYear.usage / request.currentYear.maxUsage).toFloat() * maxViewWidth
                    else
                        (previousYearCurrUsage / barMaxUsage).toFloat() * maxViewWidth

                    estimateWidth = (barCurrUsage / barMaxUsage) * barWidth
                }
            }
        }

        // Each call updates only one bar's fields; the other bar keeps whatever it held before.
        if (bar is Bar.Current)
            setCurrentBarWidth(barWidth, estimateWidth, barCurrUsage, restrictBarWidth)
        else if (bar is Bar.Previous)
            setPreviousYearBarWidth(previousYearWidth, restrictBarWidth, previousYearCurrUsage.toFloat())

        // onDraw passes false so that a redo triggered by drawing does not notify the listener
        // again.
        if (broadcastResult) {
            // Reports barWidth, not the fill width, and the request's own mode rather than the
            // Capped-to-Default substitute.
            val usageResult = UsageComparisonResult(bar, barWidth, request.mode, restrictBarWidth)
            mListener?.onUsageComparison(usageResult)
        }

        invalidate()

    }

    /**
     * currentWidth is the whole track and estimateWidth the filled part; dataAvailable decides
     * between a full drawing and a stub.
     */
    private fun setCurrentBarWidth(currentWidth: Float, estimateWidth: Float, usage: Float, dataAvailable: Boolean) {
        currentUsageBarWidth = currentWidth
        estimateBarWidth = estimateWidth

        // Values under 10 keep one decimal, for example 4.56 becomes "4.6", and larger ones are
        // rounded, so 1234.6 becomes "1235". Locale.US keeps '.' as the decimal mark.
        currentUsage = if (usage < 10) String.format(Locale.US, "%.1f", usage) else Math.round(usage).toString()

        drawCurrentBar = dataAvailable

        if (drawCurrentBar) {
            // A fill shorter than the view height cannot hold its end circle, so only a
            // full-height circle at the left edge is drawn. For example, height 40 and fill 30
            // give a circle from 0 to 40.
            if (estimateBarWidth < measuredHeight) {
                drawCircleOnly = true
                currentCircleRectF = RectF(0f, 0f, measuredHeight.toFloat(), measuredHeight.toFloat())
            } else {
                // The circle is inset 5% of the height inside the fill's right end. Height 40 and
                // fill 300 give left 262, top 2, right 298 and bottom 38.
                currentCircleRectF = RectF(estimateBarWidth - measuredHeight * 0.95f, measuredHeight * 0.05f, estimateBarWidth - measuredHeight * 0.05f, measuredHeight * 0.95f)
            }
            estimateBarRectF = RectF(0f, 0f, currentUsageBarWidth, measuredHeight.toFloat())
            estimateCircleRectF = RectF(currentUsageBarWidth - measuredHeight * 0.95f, measuredHeight * 0.05f, currentUsageBarWidth - measuredHeight * 0.05f, measuredHeight * 0.95f)

            currentBarRectF = RectF(0f, 0f, estimateBarWidth, measuredHeight.toFloat())
        } else {
            currentCircleRectF = RectF(0f, 0f, measuredHeight.toFloat(), measuredHeight.toFloat())
            currentBarRectF = RectF(0f, 0f, currentWidth, measuredHeight.toFloat())
        }
    }

    private fun setPreviousYearBarWidth(viewWidth: Float, dataAvailable: Boolean, usage: Float) {

        // Uses the same one-decimal or rounded formatting as the current label.
        previousYearUsage = if (usage < 10) String.format(Locale.US, "%.1f", usage) else Math.round(usage).toString()

        previousYearBarWidth = viewWidth
        drawPreviousBar = dataAvailable

        // In the circle-only case lastYearBarRectF is not updated, so it keeps its previous
        // bounds.
        if (previousYearBarWidth < measuredHeight) {
            drawCircleOnly = true
            lastYearCircleRectF = RectF(0f, 0f, measuredHeight.toFloat(), measuredHeight.toFloat())

        } else {
            lastYearBarRectF = RectF(0f, 0f, previousYearBarWidth, measuredHeight.toFloat())
            lastYearCircleRectF = RectF(previousYearBarWidth - measuredHeight * 0.95f, measuredHeight * 0.05f, previousYearBarWidth - measuredHeight * 0.05f, measuredHeight * 0.95f)

        }

    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The current bar wins when both flags are set, though setState never sets both.
        if (currentDataAvailable) {
            if (drawCurrentBar) {

                // A zero width means setup ran before layout. Rerunning it stores real sizes and
                // invalidates, so this pass draws nothing and the next one paints.
                if (currentUsageBarWidth == 0f && request != null) {
                    setupForUsage(currentBarRef, request!!, false)
                } else {
                    drawEstimateBar(canvas)
                    drawCurrentUsageBar(canvas)
                    drawText(canvas)
                }

            } else {
                // The stub track is transparent, so only the current-usage circle at the left edge
                // shows.
                drawStubBar(canvas, currentBarRectF)
                drawOval(canvas, currentCircleRectF, currentUsageCirclePaint)
            }

        } else if (previousDataAvailable) {

            if (drawPreviousBar) {
                // A redo happens only if the width changed since the last setup; the same width
                // would give the same zero result and invalidate again.
                if (previousYearBarWidth == 0f && setupMaxViewWidth != maxViewWidth && request != null) {
                    setupForUsage(previousBarRef, request!!, false)
                } else {
                    drawPreviousYearBar(canvas)
                    drawPreviousUsageText(canvas)
                }

            } else {
                drawStubBar(canvas, lastYearBarRectF)
            }

        }

    }

    /**
     * The label's right edge sits 4dp left of the fill's end circle. For example, a fill of 300, a
     * circle 36 wide, 4dp of 8px and text 50 wide give x = 206.
     */
    private fun drawText(canvas: Canvas?) {
        currentUsageTextPaint.getTextBounds(currentUsage, 0, currentUsage.length, currentUsageTextRect)

        // exactCenterY is negative for text above the baseline, so the text is lifted from the bar
        // bottom by half its height plus 3dp.
        canvas?.drawText(currentUsage,
                estimateBarWidth - currentCircleRectF.width() - DisplayUtils.dpToPx(4f, context) - currentUsageTextRect.width(),
                currentBarRectF.bottom + currentUsageTextRect.exactCenterY() - DisplayUtils.dpToPx(3f, context),
                currentUsageTextPaint)
    }

    private fun drawOval(canvas: Canvas?, rect: RectF, paint: Paint) {
        canvas?.drawOval(rect, paint)
    }

    private fun drawCurrentUsageBar(canvas: Canvas?) {
        if (!drawCircleOnly)
            // The corner radius is half the rect width, and the end circle is drawn over the
            // fill's right end.
            canvas?.drawRoundRect(currentBarRectF, currentBarRectF.width() / 2, currentBarRectF.width() / 2, currentUsageBarPaint)
        drawOval(canvas, currentCircleRectF, currentUsageCirclePaint)
    }

    private fun drawEstimateBar(canvas: Canvas?) {
        // The track is drawn only when it extends past the fill; onDraw calls this before the fill
        // so the fill covers it.
        if (currentUsageBarWidth > estimateBarWidth) {
            canvas?.drawRoundRect(estimateBarRectF, estimateBarRectF.width() / 2, estimateBarRectF.width() / 2, stubDataPaint)
            // The track's end circle is filled with the label paint, so it matches the label
            // colour.
            drawOval(canvas, estimateCircleRectF, currentUsageTextPaint)
        }
    }

    private fun drawPreviousUsageText(canvas: Canvas?) {
        // This label adds the units, unlike the current-year label.
        val usage = previousYearUsage + " " + units

        previousUsageTextPaint.getTextBounds(usage, 0, usage.length, lastYearUsageTextRect)
        canvas?.drawText(previousYearUsage + " " + units,
                previousYearBarWidth - lastYearCircleRectF.width() - DisplayUtils.dpToPx(4f, context) - lastYearUsageTextRect.width(),
                lastYearBarRectF.bottom + lastYearUsageTextRect.exactCenterY() - DisplayUtils.dpToPx(3f, context),
                previousUsageTextPaint)
    }

    private fun drawStubBar(canvas: Canvas?, rectF: RectF) {
        canvas?.drawRoundRect(rectF, rectF.width() / 2, rectF.width() / 2, estimateUsageBarPaint)
    }

    private fun drawPreviousYearBar(canvas: Canvas?) {
        if (!drawCircleOnly)
            canvas?.drawRoundRect(lastYearBarRectF, lastYearBarRectF.width() / 2, lastYearBarRectF.width() / 2, dataAvailableBarPaint)

        drawOval(canvas, lastYearCircleRectF, dataAvailableCirclePaint)
    }

    /**
     * Clears the background and the request; setupForUsage stores the new request right after.
     */
    private fun reset() {
        drawCircleOnly = false
        background = null
        request = null
    }

    /**
     * Called at most once per setupForUsage, and only when broadcastResult is true.
     */
    interface UsageBarListener {
        fun onUsageComparison(result: UsageComparisonResult)
    }

}
