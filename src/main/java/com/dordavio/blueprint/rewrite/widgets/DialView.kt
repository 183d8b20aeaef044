/*
 * Draws the usage dial as a custom view. Callers push data through the properties and setters,
 * most of which store the value and call invalidate, so onDraw repaints from the stored fields.
 * onDraw draws a grey base ring. When showGauge is on and usages is not empty, it adds one arc per
 * minute interval, the demand-rate arc, the filter's inner ring and the focal block, then the
 * centre total, the budget line and the weather line. Taps are turned into an interval index from
 * their angle and reported to the OnFocalIndexChangeListener.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.core.toDateTime
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * dialState starts as DIAL_STATE_CONNECTING, and receiveHeartBeat sets DIAL_STATE_CONNECTED.
 * onDraw doesn't read it.
 */
enum class DialState { DIAL_STATE_CONNECTING, DIAL_STATE_CONNECTED, DIAL_STATE_DISCONNECTED }

/**
 * The usage dial: a ring of the day's minute usage around the day's total (usage or cost), the
 * budget share of the ring, the weather of the day and a focal block that follows the real-time
 * graph's pan.
 */
class DialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Each custom setter stores the value and calls invalidate, so the next onDraw uses it.
     */
    var dialState: DialState = DialState.DIAL_STATE_CONNECTING
        set(value) { field = value; invalidate() }
    var isLoading = false
        set(value) { field = value; invalidate() }
    /**
     * isToday, wholeHomeTotalUsage and wholeHomeTotalCost have no redrawing setter, so changing
     * them doesn't repaint on its own.
     */
    var isToday = true
    var usageTarget: UsageTarget? = null
        set(value) { field = value; invalidate() }
    var weather: Weather? = null
        set(value) { field = value; invalidate() }
    var totalUsage = 0.0
        set(value) { field = value; invalidate() }
    var totalCost: Double? = null
        set(value) { field = value; invalidate() }
    var wholeHomeTotalUsage = 0.0
    var wholeHomeTotalCost: Double? = null
    /**
     * Read as a fraction: onDraw multiplies it by 255 for the demand-rate arc's alpha, so 0.5
     * gives 127.
     */
    var demandRateOverlayAlpha = 0f
        set(value) { field = value; invalidate() }

    /** Whether the day the dial shows is today. */
    val isDataForToday: Boolean get() = isToday

    private var fuelType = FuelType.ELECTRICITY
    private var showCost = false
    private var touEnabled = false
    private var syncComplete = true
    private var showGauge = false
    private var weatherShown = false
    private var usages: List<DomainUsage> = emptyList()
    private var costContainers: List<DomainUsage.CostContainer> = emptyList()
    private var demandRateOverlay: DemandRateOverlay? = null
    private var filterUsages: List<DomainUsage> = emptyList()
    private var filterColor = 0
    /**
     * -1 means no focal block. onDraw draws the block only while the index lies within
     * usages.indices.
     */
    private var focalIndex = -1
    /**
     * Widens the focal block: its arc sweeps the larger of one interval's sweep and this angle.
     */
    private var cutoutSweepAngle = 0f
    private var listener: OnFocalIndexChangeListener? = null

    /**
     * Stroke widths are set on every draw from the view size. overlayPaint's colour is swapped for
     * the filter ring and restored afterwards.
     */
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.LTGRAY }
    private val usagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.rgb(0, 120, 200) }
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.rgb(230, 120, 0) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; textAlign = Paint.Align.CENTER }
    private val oval = RectF()

    fun setOnFocalIndexChangeListener(listener: OnFocalIndexChangeListener) {
        this.listener = listener
    }

    fun setFuelType(fuelType: FuelType) {
        this.fuelType = fuelType
        invalidate()
    }

    fun setSyncComplete(complete: Boolean) {
        syncComplete = complete
        invalidate()
    }

    fun setTouEnabled(enabled: Boolean) {
        touEnabled = enabled
        invalidate()
    }

    fun setShowCost(show: Boolean) {
        showCost = show
        invalidate()
    }

    /** The weather filter: the day's weather shows on the dial only while it is on. */
    fun showWeather(show: Boolean, animate: Boolean) {
        weatherShown = show
        invalidate()
    }

    /** A live reading from the bridge: the dial is connected. */
    fun receiveHeartBeat(usage: Usage) {
        dialState = DialState.DIAL_STATE_CONNECTED
    }

    /** Moves the focal block to the minute interval the real-time graph was panned to. */
    fun rotateToPan(index: Int) {
        focalIndex = index
        invalidate()
    }

    /** The real-time graph closed: the focal block leaves the ring until the next pan. */
    fun onPanEnd() {
        focalIndex = -1
        invalidate()
    }

    fun setCutoutOverlaySweepingAngle(angle: Float) {
        cutoutSweepAngle = angle
        invalidate()
    }

    /**
     * Clears the gauge data but leaves showGauge and filterUsages as they are. The totalUsage and
     * totalCost setters call invalidate, so the view repaints.
     */
    fun resetGaugeFields() {
        usages = emptyList()
        costContainers = emptyList()
        demandRateOverlay = null
        totalUsage = 0.0
        totalCost = null
        focalIndex = -1
    }

    fun setBrainStemData(
        usages: MutableList<DomainUsage>,
        showGauge: Boolean,
        costContainers: List<DomainUsage.CostContainer>,
        demandRateOverlay: DemandRateOverlay?
    ) {
        // The list reference is kept as given, so later changes the caller makes to it appear on
        // the next draw.
        this.usages = usages
        this.showGauge = showGauge
        this.costContainers = costContainers
        this.demandRateOverlay = demandRateOverlay
        invalidate()
    }

    /** Shows the selected device's minute usage as an inner ring in its chart colour; empty clears it. */
    fun showFilterBrainStem(usages: MutableList<DomainUsage>, color: Int) {
        filterUsages = usages
        filterColor = color
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // a tap on the ring's demand-rate arc opens its charge; any other tap is the centre's
            val x = event.x - width / 2f
            val y = event.y - height / 2f
            // 0 degrees is at the top and angles grow clockwise, matching onDraw's arcs. A tap
            // straight above the centre gives atan2 = -90, (-90 + 450) % 360 = 0, so index 0. A
            // tap to the right gives 90/360 of usages.size, which is index 24 of 96.
            val index = ((Math.toDegrees(atan2(y, x).toDouble()) + 450) % 360 / 360 * usages.size).toInt()
            val overlay = demandRateOverlay
            // The demand-rate branch needs showGauge, an overlay, an index inside its start..end
            // range, and a tap farther from the centre than a quarter of the smaller side, so it
            // lands on the ring rather than the text.
            if (showGauge && overlay != null && index in overlay.startingIndex..overlay.endingIndex && hypot(x, y) > min(width, height) / 4f)
                listener?.onDemandRateClicked(usages[overlay.startingIndex].startTime.toDateTime(), usages[overlay.endingIndex].startTime.toDateTime())
            else listener?.centerDialClicked()
            performClick()
        }
        // Returns true for every event, so the view receives the whole touch sequence up to
        // ACTION_UP.
        return true
    }

    /**
     * Routes the tap through View's click handling, including any OnClickListener.
     */
    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is a twelfth of the smaller side, and the radius leaves one stroke of margin.
        // A 240 px square gives stroke 20 and radius 100. A view too small for a positive radius
        // draws nothing.
        val stroke = min(width, height) / 12f
        val radius = min(width, height) / 2f - stroke
        if (radius <= 0) return
        oval.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        listOf(ringPaint, usagePaint, overlayPaint).forEach { it.strokeWidth = stroke }
        canvas.drawArc(oval, -90f, 360f, false, ringPaint)

        if (showGauge && usages.isNotEmpty()) {
            // each minute interval gets its slice of the day, as high as its share of the peak
            val max = usages.maxOf { it.totalUnit ?: 0.0 }.takeIf { it > 0 } ?: 1.0
            // 96 intervals give 3.75 degrees each.
            val sweep = 360f / usages.size
            usages.forEachIndexed { index, usage ->
                usagePaint.alpha = (55 + 200 * ((usage.totalUnit ?: 0.0) / max)).toInt()
                canvas.drawArc(oval, -90f + index * sweep, sweep, false, usagePaint)
            }
            usagePaint.alpha = 255
            demandRateOverlay?.let {
                overlayPaint.alpha = (255 * demandRateOverlayAlpha).toInt()
                // The range is inclusive: indices 10..13 cover 4 intervals, so 15 degrees at 3.75
                // each.
                canvas.drawArc(oval, -90f + it.startingIndex * sweep, (it.endingIndex - it.startingIndex + 1) * sweep, false, overlayPaint)
            }
            if (filterUsages.isNotEmpty()) {
                // The inset of 1.5 strokes leaves half a stroke between the rings. The filter ring
                // uses its own peak and sweep, so it fills the circle whatever its length.
                val inner = RectF(oval).apply { inset(stroke * 1.5f, stroke * 1.5f) }
                val filterMax = filterUsages.maxOf { it.totalUnit ?: 0.0 }.takeIf { it > 0 } ?: 1.0
                val filterSweep = 360f / filterUsages.size
                overlayPaint.color = filterColor
                filterUsages.forEachIndexed { index, usage ->
                    overlayPaint.alpha = (55 + 200 * ((usage.totalUnit ?: 0.0) / filterMax)).toInt()
                    canvas.drawArc(inner, -90f + index * filterSweep, filterSweep, false, overlayPaint)
                }
                // The default orange is restored so the demand-rate and focal arcs keep their
                // colour.
                overlayPaint.color = Color.rgb(230, 120, 0)
            }
            if (focalIndex in usages.indices) {
                // The focal block is drawn last at full alpha, so it covers the arcs beneath it.
                canvas.drawArc(oval, -90f + focalIndex * sweep, maxOf(sweep, cutoutSweepAngle), false, overlayPaint.apply { alpha = 255 })
            }
        }

        textPaint.textSize = radius / 3f
        // Loading or an unfinished sync wins over cost, and cost over usage. A null cost shows
        // $0.00, and 12.345 units shows 12.35 with the fuel unit. String.format uses the default
        // locale, so the decimal mark can vary.
        val center = when {
            isLoading || !syncComplete -> "…"
            showCost -> "$" + String.format("%.2f", totalCost ?: 0.0)
            else -> String.format("%.2f", totalUsage) + " " + fuelType.unitAbbreviation
        }
        canvas.drawText(center, width / 2f, height / 2f, textPaint)
        textPaint.textSize = radius / 7f
        // The budget line appears only for a target that isSet, a third of the radius below the
        // centre.
        usageTarget?.takeIf { it.isSet }?.let {
            canvas.drawText("Budget $" + String.format("%.2f", it.targetValue), width / 2f, height / 2f + radius / 3f, textPaint)
        }
        // The weather line needs both a weather value and weatherShown. toInt truncates the
        // temperatures, so 71.8 shows as 71.
        weather?.takeIf { weatherShown }?.let {
            canvas.drawText(
                "$highWeatherLabel ${it.highTemp.toInt()}° $lowWeatherLabel ${it.lowTemp.toInt()}°",
                width / 2f, height / 2f - radius / 2.5f, textPaint
            )
        }
    }
}
