/*
 * Draws one day of real-time usage points as a chart the user can pan and pinch-zoom, and can lay
 * a second series over the whole-home area: either a flat always-on baseline or a series the
 * caller supplies. Three inputs decide the visible slice: the full-day list, the focal index and
 * the window size. The focalPointIndex setter copies that slice into the scoped lists and works
 * out the empty gaps left and right, and every drawing step reads only the scoped lists and those
 * gaps. Dragging moves the focal index and pinching changes the window size; both paths re-run
 * that setter and invalidate. onDraw paints the grid, axis labels, series, pointer, value popup,
 * totals, time labels, navigation hints and rate bars in a fixed order, and the hint step also
 * sets the flags that the next touch-down reads.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator

import androidx.core.content.res.ResourcesCompat

import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.formatDate
import com.dordavio.blueprint.rewrite.core.minuteOfDay
import com.dordavio.blueprint.rewrite.mvi.core.isToday
import com.dordavio.blueprint.rewrite.mvi.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.ui.getDemandRateColor
import com.dordavio.blueprint.rewrite.mvi.usage.ui.getTouColor
import com.dordavio.blueprint.rewrite.usage.WATT_MINUTES_IN_KILOWATT_HOUR

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import org.joda.time.DateTime
import com.dordavio.blueprint.rewrite.core.toDateTime

/**
 * Custom view that is also its own touch listener. Public properties and the show methods feed the
 * full-day lists, the focalPointIndex setter derives the scoped lists from them, and onDraw
 * renders only those scoped lists.
 */
class RealTimeGraph @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

    /**
     * Rate containers are matched by index range. Each container's applicability start and end,
     * converted to Int with null read as 0, are compared with full-day indices by the focal setter
     * and by the rate bar.
     */
    var costContainerList = listOf<DomainUsage.CostContainer>()
    /**
     * Container whose range holds the focal index, recomputed on every focalPointIndex assignment.
     * When it is null, popup costs fall back to costMultiplier.
     */
    var applicableCostContainer: DomainUsage.CostContainer? = null
    /**
     * Supplies the starting and ending minute of day for the shaded demand band, which is drawn
     * only while touEnabled is true.
     */
    var demandRateOverlay: DemandRateOverlay? = null
    var fuelType: FuelType = FuelType.ELECTRICITY
        set(value) {
            field = value
            // Gas uses the per-cubic-foot estimate and every other fuel uses the per-kWh estimate.
            // A missing, zero or negative estimate falls back to 0.15.
            costMultiplier =
                if (value == FuelType.GAS) AppState.serviceNetwork.estimatedCostPerCf?.takeIf { it > 0 } ?: 0.15
                else AppState.serviceNetwork.estimatedCostPerKwh?.takeIf { it > 0 } ?: 0.15
            invalidate()
        }
    /**
     * Turns on the rate bar and the demand band, and makes popup costs use the applicable
     * container's unit cost instead of costMultiplier.
     */
    var touEnabled = true
        set(value) {
            field = value
            invalidate()
        }
    var showCost = false
        set(value) {
            // While no day data is loaded the assignment is dropped, so showCost keeps its
            // previous value and is not applied when data arrives later.
            if (wholeHomeFullData.isNotEmpty()) {
                field = value
                invalidate()
            }
        }
    /**
     * Position in the scoped list of the last point not later than now. drawData and
     * drawSecondaryData both overwrite it during their walks, so each pass closes its fill at the
     * point found by its own walk.
     */
    private var indexLastRealTimeDataPoint: Int = 0
    private var showSecondaryData = false
    private var secondaryDataColor: Int = 0

    /**
     * Starts with the electricity estimate; the fuelType setter replaces it using the same 0.15
     * fallback.
     */
    private var costMultiplier: Double = AppState.serviceNetwork.estimatedCostPerKwh?.takeIf { it > 0 } ?: 0.15
    // constants
    val centSymbol = "&#162"

    private val touPath = Path()

    private val offPeakColor = context.getColor(R.color.off_peak_color)

    private val graphicMedium = ResourcesCompat.getFont(context, R.font.graphik_medium_app)
    private val graphicRegular = ResourcesCompat.getFont(context, R.font.graphik_regular_app)

    private val colorPulseCenter = context.getColor(R.color.pulseCenter)
    private val colorPulseMiddle = context.getColor(R.color.pulseMiddle)
    private val colorPulseOuter = context.getColor(R.color.pulseOuter)
    private val colorSolar = context.getColor(R.color.solar_gradient_start)
    private val colorSolarEnd = context.getColor(R.color.solar_gradient_end)
    private val gaugeGradient1 = context.getColor(R.color.rtgGradient1)
    private val gaugeGradient2 = context.getColor(R.color.rtgGradient2)
    private val gaugeGradient3 = context.getColor(R.color.rtgGradient3)
    private val gaugeGradient4 = context.getColor(R.color.rtgGradient4)
    private val gaugeGradient5 = context.getColor(R.color.rtgGradient5)
    private val gaugeGradient6 = context.getColor(R.color.rtgGradient6)

    private val dataValueContainerColor = context.getColor(R.color.rtgGradient6)

    /**
     * Top and bottom stops of the overlay gradient. showSecondaryFilter sets them from the filter
     * color, and assigning the always-on list resets them to the always-on colors.
     */
    private var secondaryDataTopGradient = context.getColor(R.color.alwaysOnTopGradient)
    private var secondaryDataBottomGradient = context.getColor(R.color.alwaysOnBottomGradient)

    private val disbledWholeHome = context.getColor(R.color.icon_color_primary)

    /**
     * Two identical stops, so the whole-home area renders as one flat color while an overlay
     * series is shown.
     */
    private val disabledWholeHomeGradientColorList = intArrayOf(
            disbledWholeHome,
            disbledWholeHome
    )

    private var filterColor = context.getColor(R.color.data_light_purple)
    private var filterColorThreeShadesDarker = filterColor.darken(0.45f)

    private var alwaysOnColor = context.getColor(R.color.alwaysOnTopGradient)
    private var hvacColor = context.getColor(R.color.hvacOnTopGradient)


    /**
     * The alpha set here is lost whenever a color is assigned, because Paint.setColor also sets
     * alpha. That is why drawDemandRateOverlay applies the 30 percent alpha again after each
     * color.
     */
    private val demandRatePaint = Paint().apply {
        alpha = alphaInt(0.30f)
        style = Paint.Style.FILL
    }
    private val alwaysOnPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = alwaysOnColor
    }

    private val hvacPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = hvacColor
    }

    private val dialPulsePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private val dataValueContainerPaint = Paint().apply {
        color = dataValueContainerColor
        style = Paint.Style.FILL
        alpha = alphaInt(0.30f)
    }

    private val startingTimeContainerPaint = Paint().apply {
        color = dataValueContainerColor
        style = Paint.Style.FILL
        alpha = alphaInt(0.30f)
    }

    private val endingTimeContainerPaint = Paint().apply {
        color = dataValueContainerColor
        style = Paint.Style.FILL
        alpha = alphaInt(0.30f)
    }

    private val dataHighlightOutCirclePaint = Paint().apply {
        color = Color.WHITE
        alpha = alphaInt(0.5f)
    }

    private val dataHighlightInnerCirclePaint = Paint().apply {
        color = Color.WHITE
        alpha = alphaInt(1f)
    }

    private val backNavTextPaint = Paint().apply {
        textSize = 12f.sp()
        isAntiAlias = true
        color = Color.WHITE
    }

    private val gridLinePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f.pxToDp()
        isAntiAlias = true
        color = Color.WHITE
        alpha = alphaInt(0.10f)
    }

    private val touGridLinePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f.pxToDp()
        isAntiAlias = true
    }

    /**
     * This alpha is overwritten by drawData, which flips the paint between a translucent fill pass
     * and an opaque stroke pass.
     */
    private val wholeHomeDataPaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1f.pxToDp()
        isAntiAlias = true
        alpha = 100
    }

    private val solarDataPaint = Paint().apply {
        style = Paint.Style.FILL
        strokeWidth = 1f.pxToDp()
        isAntiAlias = true
        color = colorSolar
    }

    private val endIndicatorPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f.pxToDp()
        color = Color.WHITE
    }

    private val dataHighlightPathPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f.pxToDp()
        alpha = alphaInt(0.5f)
    }

    private val secondaryDataPaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = 1f.pxToDp()
        isAntiAlias = true
        alpha = 200
    }

    /**
     * With no positions array, LinearGradient spaces these six stops evenly from the chart top
     * (gaugeGradient6) down to the bottom (gaugeGradient1).
     */
    private val gradientColorList = intArrayOf(
            gaugeGradient6,
            gaugeGradient5,
            gaugeGradient4,
            gaugeGradient3,
            gaugeGradient2,
            gaugeGradient1)

    private val solarColorList = intArrayOf(
            colorSolar,
            colorSolarEnd)

    // Text
    private val endingTimeTextPaint = TextPaint().apply {
        color = Color.WHITE
        textSize = 12f.sp()
        isAntiAlias = true
        typeface = graphicRegular
    }

    private val startingTimeTextPaint = TextPaint().apply {
        color = Color.WHITE
        textSize = 12f.sp()
        isAntiAlias = true
        typeface = graphicRegular
    }

    private val totalSpendingValuePrefixTextPaint = TextPaint().apply {
        color = Color.WHITE
        isAntiAlias = true
        textSize = 12f.sp()
        typeface = graphicRegular
    }

    private val totalSpendingValueTextPaint = TextPaint().apply {
        color = Color.WHITE
        isAntiAlias = true
        textSize = 12f.sp()
        typeface = graphicMedium
    }

    private val dataTimeTextPaint = TextPaint().apply {
        color = Color.WHITE
        textSize = 12f.sp()
        isAntiAlias = true
        typeface = graphicMedium
    }

    private val dataValueTextPaint = TextPaint().apply {
        color = Color.WHITE
        textSize = 14f.sp()
        isAntiAlias = true
        typeface = graphicMedium
    }

    private val costValueTextPaint = TextPaint().apply {
        color = Color.WHITE
        textSize = 12f.sp()
        isAntiAlias = true
        typeface = graphicRegular
    }

    private val yAxisPaint = TextPaint().apply {
        color = Color.WHITE
        textSize = 10f.sp()
        isAntiAlias = true
        alpha = alphaInt(0.30f)
    }

    /**
     * Text-bound rects filled again by getTextBounds on every draw, so measuring text reuses these
     * objects instead of creating new ones.
     */
    private val yAxisRect = Rect()

    private val endingTimeRect = Rect()
    private val endingTimeContainerRect = RectF()

    private val startingTimeRect = Rect()
    private val startingTimeContainerRect = RectF()

    private val dataTimeRect = Rect()
    private val dataValueRect = Rect()
    private val costValueRect = Rect()
    private val dataValueContainerRect = RectF()

    /**
     * Holds the measured bounds of the totals prefix. init seeds it from a stub string and each
     * drawTotalValueSummary call overwrites it, so a later onMeasure reserves room based on the
     * last prefix drawn.
     */
    private val totalSpendingValueContainerRect = Rect()
    private val totalSpendingValueRect = Rect()

    /**
     * Plot area set in onMeasure. Until the first measure its width is 0, so any gaps computed
     * before then come out as 0.
     */
    private var chartRect = RectF()

    private val backNavTextRect = Rect()

    private val demandRateRect = RectF()

    // Customizable
    private val dataHighlightInnerCircleRadius = 3f.pxToDp()
    private val dataHighlightOuterCircleRadius = 5f.pxToDp()

    // Data Value Popup dimensions
    private val dataValueContainerVerticalPadding = 8f.pxToDp()
    private val dataValueContainerHorizontalPadding = 16f.pxToDp()
    private val dataValueContainerSpacing = 4f.pxToDp()

    private val startingTimeContainerPadding = 8f.pxToDp()
    private val endingTimeContainerPadding = 8f.pxToDp()

    private val totalSpendingValueVerticalContainerPadding = 8f.pxToDp()

    /**
     * Hit areas for dragging, one per window slot, rebuilt by setTouchBarWidth at the start of
     * every draw.
     */
    private val touchBarList = ArrayList<RectF>()
    private val dataHighlightPath = Path()
    private val wholeHomeDataPath = Path()
    private val endIndicator = Path()
    private val gridPath = Path()
    private val secondaryDataPath = Path()

    var wholeHomeFullData = ArrayList<RealTimeDataPoint>()
        set(value) {
            // first() throws NoSuchElementException on an empty list, so at least one point must
            // be assigned. The first point's date decides whether the now-based clipping of the
            // series applies.
            isToday = value.first().timestamp.isToday()
            field = value
            // Self-assignment re-runs the focalPointIndex setter, so the scoped slices are rebuilt
            // for the new day at the existing focal index.
            focalPointIndex = focalPointIndex
        }
    /**
     * Window slice of the full-day list. Every draw method takes x positions from a point's
     * position in this list, not from its full-day index.
     */
    private val wholeHomeDataFullScoped = ArrayList<RealTimeDataPoint>()

    /**
     * True when the loaded day is today. While true, points after now are left out of the series,
     * Next Day taps are ignored, and releasing past the current minute snaps back.
     */
    private var isToday: Boolean = false
    /**
     * Length of each half of the pulse, grow and shrink, in milliseconds.
     */
    private val pulseAnimationDuration = 1000L

    private val pulseCenterRingMultiplier = 0.25f
    /**
     * Outer pulse ring factor driven by the pulse animators. Its setter also derives the middle
     * ring and redraws, so every animation frame updates both rings.
     */
    private var pulseOuterRingMultiplier = 0f
        set(value) {
            field = value
            // The middle ring grows 1.3 times as fast but is capped at 0.5. For example, outer 0.3
            // gives middle 0.39, while outer 0.75 would give 0.975 and is capped to 0.5.
            pulseMiddleRingMultiplier = if (value * 1.3f < 0.50f) value * 1.3f else 0.5f
            invalidate()
        }
    private var pulseMiddleRingMultiplier = 0f

    /**
     * Last touch bar the finger was over. A move event pans only when the finger reaches a
     * different bar, so the index steps once per bar crossed, not once per event.
     */
    private var touchedBarIndex: Int = 10

    /**
     * Width of the visible window in slots. A window that lies fully inside the day holds 2 ×
     * (size / 2) + 1 points, for example 175 for the default 174.
     */
    var dataInScopeSize = 174
        set(value) {
            field = value
            // Reports the zoom as degrees: a size of 1440 gives 0, and a size of 60 gives (1440 −
            // 60) / 1440 × 360 = 345. The call goes to the lateinit listener, so the listener must
            // be assigned before this property is set.
            val scopePercent = ((1440f - value.toFloat()) / 1440f)
            onFocalIndexChangeListener.onScopeChange(scopePercent * 360f)
            focalPointIndex = focalPointIndex
        }

    /**
     * Assigning this list turns off the filter series and resets the overlay gradient, so
     * always-on and filter modes exclude each other. The list must be at least as long as
     * wholeHomeFullData, because the focal setter reads it with the same indices.
     */
    private var alwaysOnFullDataList = arrayListOf<RealTimeDataPoint>()
        set(value) {
            showSecondaryData = false
            secondaryDataTopGradient = context.getColor(R.color.alwaysOnBottomGradient)
            secondaryDataBottomGradient = context.getColor(R.color.alwaysOnTopGradient)
            field = value
            focalPointIndex = focalPointIndex
        }
    private val alwaysOnScoped = arrayListOf<RealTimeDataPoint>()

    private var secondaryDataFullDataList = arrayListOf<RealTimeDataPoint>()
        set(value) {
            // Turns off always-on mode. As with the always-on list, this list must cover every
            // index of wholeHomeFullData.
            showAlwaysOn = false
            field = value
            focalPointIndex = focalPointIndex
        }
    private val secondaryDataScoped = arrayListOf<RealTimeDataPoint>()

    /**
     * Pinch zoom level, kept between 0.042 and 1.0 by the scale listener; 1.0 is the narrowest
     * window.
     */
    private var scaleFactor = 1.0f
    private var showAlwaysOn = false

    /**
     * Whole-home fill colors: the flat disabled pair while either overlay series is shown,
     * otherwise the six-stop gauge gradient.
     */
    private val gradientList
        get() = if (showAlwaysOn || showSecondaryData) {
            disabledWholeHomeGradientColorList
        } else {
            gradientColorList
        }

    /**
     * Set by drawNavigationButton on each draw and read by the next ACTION_DOWN. A tap therefore
     * navigates only if the matching hint was active in the last frame drawn.
     */
    private var enableBackNavigation = false
    private var enableForwardNavigation = false
    /**
     * Pixel width of the empty area before the first day point or after the last one when the
     * window runs past that end of the day. Both are passed to widthScale as an offset, and
     * drawNavigationButton uses them to fade the hints.
     */
    private var leftGap = 0f
    private var rightGap = 0f
    /**
     * Pointer id recorded on ACTION_DOWN. A move event is handled only while the first pointer
     * still has this id.
     */
    private var activePointerId: Int = MotionEvent.INVALID_POINTER_ID
    /**
     * Obtained or cleared on ACTION_DOWN and recycled on ACTION_UP; it is null between gestures.
     */
    private var velocitySampler: VelocityTracker? = null

    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Prevent zooming in/out past min/max scope
            scaleFactor = max(0.042f,
                    min(scaleFactor * detector.scaleFactor, 1.0f))
            // Converts the zoom factor to a window size. 1.0 gives |1.0 − 1.042| × 1440 ≈ 60, 0.5
            // gives 780, and 0.042 gives roughly the full 1440, so spreading the fingers narrows
            // the window. The assignment notifies the listener and rebuilds the slice.
            dataInScopeSize = ((abs(scaleFactor - 1.042f) * 1440).toInt())
            return true
        }
    }
    private val scaleDetector = ScaleGestureDetector(context, scaleListener)

    /**
     * Receives pan, zoom and day-change events. It is lateinit, so any touch, pinch or
     * dataInScopeSize assignment before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var onFocalIndexChangeListener: OnFocalIndexChangeListener

    var focalPointIndex: Int = 0
        set(value) {
            // With no day data the value is dropped, so wholeHomeFullData must be set first; its
            // setter then replays the stored index.
            if (wholeHomeFullData.isNotEmpty()) {
                field = value
                // Get CostContainer which contains the index in its data range
                applicableCostContainer = costContainerList.firstOrNull { container ->
                    (container.rateIntervalType?.applicability?.start?.toInt() ?: 0) <= focalPointIndex
                    && (container.rateIntervalType?.applicability?.end?.toInt() ?: 0) >= focalPointIndex
                }
                // All three scoped lists are rebuilt from scratch on every assignment, including
                // the self-assignments done by other setters.
                wholeHomeDataFullScoped.clear()
                alwaysOnScoped.clear()
                secondaryDataScoped.clear()

                // half is dataInScopeSize / 2 using integer division. This case applies when the
                // window starts before index 0. Example: size 174 (half 87) and focal 20 give a
                // 67-slot gap, a leftGap of 67 × width / 174, and a slice of indices 0..107. This
                // branch is tested first, so it is the one taken when the window overruns both
                // ends.
                if (focalPointIndex - (dataInScopeSize / 2) < 0) {
                    // handle left ticks
                    val gap = abs(focalPointIndex - (dataInScopeSize / 2))
                    leftGap = gap.toFloat() * (chartRect.width() / dataInScopeSize)
                    rightGap = 0f

                    for (i in 0..(focalPointIndex + (dataInScopeSize / 2))) {
                        // scope each watt magnitude
                        wholeHomeDataFullScoped.add(wholeHomeFullData[i])
                        // Overlay lists are sliced with the same i as the day list, so position i
                        // in each scoped list refers to the same point in time. Always-on wins if
                        // both flags are set.
                        if (showAlwaysOn) {
                            alwaysOnScoped.add(alwaysOnFullDataList[i])
                        } else if (showSecondaryData) {
                            secondaryDataScoped.add(secondaryDataFullDataList[i])
                        }
                    }
                } else if (focalPointIndex + (dataInScopeSize / 2) > wholeHomeFullData.lastIndex) {
                    // handle right ticks
                    leftGap = 0f
                    // Example on a 1440-point day (lastIndex 1439): focal 1400 with half 87
                    // reaches 1487, so the gap is 48 slots, rightGap is 48 × width / 174, and the
                    // slice is 1313..1439.
                    val gap = abs((focalPointIndex + (dataInScopeSize / 2)) - wholeHomeFullData.lastIndex)
                    rightGap = gap.toFloat() * (chartRect.width() / dataInScopeSize)

                    for (i in (focalPointIndex - (dataInScopeSize / 2))..(wholeHomeFullData.lastIndex)) {
                        // scope each watt magnitude
                        wholeHomeDataFullScoped.add(wholeHomeFullData[i])
                        if (showAlwaysOn) {
                            alwaysOnScoped.add(alwaysOnFullDataList[i])
                        } else if (showSecondaryData) {
                            secondaryDataScoped.add(secondaryDataFullDataList[i])
                        }
                    }
                } else {
                    leftGap = 0f
                    rightGap = 0f
                    // Window fully inside the day: the slice runs focal − half..focal + half
                    // inclusive, so sizes 174 and 175 both yield 175 points.
                    for (i in (focalPointIndex - (dataInScopeSize / 2))..(focalPointIndex + (dataInScopeSize / 2))) {
                        // scope each watt magnitude
                        wholeHomeDataFullScoped.add(wholeHomeFullData[i])
                        if (showAlwaysOn) {
                            alwaysOnScoped.add(alwaysOnFullDataList[i])
                        } else if (showSecondaryData) {
                            secondaryDataScoped.add(secondaryDataFullDataList[i])
                        }
                    }
                }
                // The redraw is requested only after all three slices are complete, so onDraw
                // never sees a partial window.
                invalidate()
            }
        }

    init {
        setOnTouchListener(this)
        // Measures a 21-character stub so the first onMeasure can reserve a height for the totals
        // line before any real totals text exists.
        totalSpendingValuePrefixTextPaint.getTextBounds("Total Cost for xxxxxx", 0, 21, totalSpendingValueContainerRect)
    }

    /**
     * A value of 0 or more switches on a flat always-on baseline; a negative value switches it
     * off.
     */
    fun showAlwaysOn(alwaysOnVal: Double) {
        if (alwaysOnVal >= 0.0) {
            showAlwaysOn = true
            // Spread the always-on value over the elapsed minutes of the day
            val alwaysOnPerMinute = alwaysOnVal / (if (isToday) minuteOfDay() else 1440)
            // Example: 720 while today is at minute 360 gives 2.0 per point; on a past day it
            // gives 0.5. The flag is set before the assignment, so the setter's rescope fills
            // alwaysOnScoped. maxBy with !! needs a non-empty day list.
            alwaysOnFullDataList = wholeHomeFullData.toAlwaysOn(alwaysOnPerMinute, wholeHomeFullData.maxBy { it.value }!!)
        } else {
            showAlwaysOn = false
            // clear() changes the list in place without going through the setter, so only the flag
            // and a redraw are needed here. The old scoped copy is ignored once the flag is false.
            alwaysOnFullDataList.clear()
            invalidate()
        }
    }

    /**
     * Colors are stored before the branch, so the bubble color and the overlay gradient are
     * updated even when an empty list turns the filter off.
     */
    fun showSecondaryFilter(secondaryList: List<RealTimeDataPoint>, color: Int) {
        secondaryDataColor = color
        secondaryDataTopGradient = color.darken(0.45f)
        secondaryDataBottomGradient = color
        if (secondaryList.isNotEmpty()) {
            showSecondaryData = true
            // Wraps the input in a new list so the property setter runs. The setter turns off
            // always-on mode and rescopes with showSecondaryData already true.
            secondaryDataFullDataList = ArrayList(secondaryList)
        } else {
            showSecondaryData = false
            secondaryDataFullDataList.clear()
            invalidate()
        }
    }

    /**
     * Runs the pulse as two chained animations. The outer ring grows from 0 to 0.75 over one
     * second with a slight overshoot, then animateOutPulse shrinks it back to 0 over another
     * second. Every frame goes through the multiplier setter, which updates the middle ring and
     * invalidates.
     */
    fun animatePulse() {
        ValueAnimator.ofFloat(0f, 0.75f).run {
            duration = pulseAnimationDuration
            interpolator = OvershootInterpolator(0.50f)
            addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator.animatedValue as Float
                pulseOuterRingMultiplier = animatedValue
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animateOutPulse()
                }
            })
            start()
        }
    }

    /**
     * Shrinking half of the pulse; it is started only from the grow animation's end listener.
     */
    private fun animateOutPulse() {
        ValueAnimator.ofFloat(0.75f, 0f).run {
            duration = pulseAnimationDuration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator.animatedValue as Float
                pulseOuterRingMultiplier = animatedValue
            }
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height reserved at the bottom: the totals text height plus 8dp of padding above and
        // below it.
        val totalSpendingValueContainerHeight = totalSpendingValueContainerRect.height() + (totalSpendingValueVerticalContainerPadding * 2f)
        // The chart spans the full width, from a quarter of the view height down to just above the
        // totals strip. The top quarter is left for the time labels and the value popup.
        chartRect.set(0f, measuredHeight * 0.25f, measuredWidth.toFloat(), measuredHeight - totalSpendingValueContainerHeight)
        // Re-lays out any existing bars across 1439 slots. setTouchBarWidth replaces them with
        // window-based bars on the next draw.
        touchBarList.forEachIndexed { index, rect ->
            val right = chartRect.widthScale(index, 1439) + (chartRect.width() / 1439)
            rect.set(chartRect.widthScale(index, 1439),
                    measuredHeight * 0.33f,
                    right,
                    measuredHeight - totalSpendingValueContainerHeight)
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.pointerCount > 1) {
            // Let the ScaleListener handle this
            return scaleDetector.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onFocalIndexChangeListener.onPanStart()
                activePointerId = event.getPointerId(0)
                // Reuses a tracker left from an earlier gesture, otherwise obtains one. The down
                // event is fed in so the velocity covers the whole gesture.
                if (velocitySampler == null) velocitySampler = VelocityTracker.obtain() else velocitySampler?.clear()
                velocitySampler?.addMovement(event)
                /* New gesture */
                if (enableBackNavigation) {
                    // Back navigation fires for a tap in the left quarter of the chart, forward
                    // navigation for a tap in the right quarter unless the day is today. Each
                    // needs the flag set by the last draw.
                    if (event.x < chartRect.width() / 4) {
                        onFocalIndexChangeListener.onPreviousDayClicked()
                    }
                } else if (enableForwardNavigation && event.x > chartRect.width() * 0.75f) {
                    if (!isToday) {
                        onFocalIndexChangeListener.onNextDayClicked()
                    }
                }
                // Returning true claims the gesture, so the MOVE and UP events that follow are
                // delivered here.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                /* Movement of the pointer */
                if (event.getPointerId(0) == activePointerId) {
                    // The tracker receives every event of the gesture. computeCurrentVelocity(1, 1f)
                    // reports pixels per millisecond capped at ±1, so getXVelocity lies in -1..1
                    // and a fast-pan step is at most 10 indices.
                    val movementSampler = velocitySampler
                    // Velocity is computed once per event, before the bar search, so every step in
                    // this event uses the same reading.
                    movementSampler?.run {
                        addMovement(event)
                        computeCurrentVelocity(1, 1f)
                    }
                    // Searches for the bar whose horizontal span strictly contains the finger. A
                    // finger exactly on a bar edge matches no bar and does not pan.
                    touchBarList.forEachIndexed { index, rect ->
                        if (event.x > rect.left && event.x < rect.right) {
                            if (touchedBarIndex != index) {
                                movementSampler?.run {
                                    // Windows narrower than 180 slots step one index per bar
                                    // crossed. Wider windows step ten times the velocity,
                                    // truncated: 0.55 px/ms gives 5, −0.8 gives −8, and anything
                                    // under 0.1 px/ms in either direction gives 0.
                                    val panSpeed =
                                            if (dataInScopeSize < 180) 1
                                            else (getXVelocity(activePointerId) * 10f).toInt()
                                    // Dragging right (positive velocity) moves toward earlier
                                    // indices and dragging left moves toward later ones. A step
                                    // that would go below 0 or reach lastIndex is dropped, not
                                    // clamped.
                                    if (getXVelocity(activePointerId) > 0) {
                                        if (focalPointIndex - panSpeed > -1) focalPointIndex -= panSpeed
                                    } else {
                                        if (focalPointIndex + abs(panSpeed) < wholeHomeFullData.lastIndex) {
                                            focalPointIndex += abs(panSpeed)
                                        }
                                    }
                                    // The listener gets the index even when the step was 0 or was
                                    // dropped.
                                    onFocalIndexChangeListener.onPanIndexChanged(focalPointIndex)
                                }
                                touchedBarIndex = index
                            }
                        }
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                /* End of gesture */
                velocitySampler?.recycle()
                velocitySampler = null

                // Snap back to the current minute when panned into the future
                return if (isToday && focalPointIndex > minuteOfDay()) {
                    // Animates back to the current minute; returning true marks the release as
                    // consumed.
                    panToMinuteOfDay()
                    true
                } else {
                    false
                }
            }
        }
        // Any other action, such as cancel or a secondary pointer going down or up, is not handled
        // here.
        return false
    }


    /**
     * Rebuilds the touch bars first, so hit areas follow the window size used for this frame even
     * when there is no data. The layers are then painted bottom to top in call order.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawing Method
        setTouchBarWidth()
        if (wholeHomeFullData.isNotEmpty()) {
            // Order can be manipulated to custom user behavior
            drawGridLines(canvas)
            drawYAxis(canvas)
            drawData(canvas)
            // In an overlay mode, the pointer and popup follow the overlay series, and the
            // whole-home point at the same focal index is passed as the popup's second value.
            when {
                showAlwaysOn -> {
                    drawSecondaryData(canvas, alwaysOnScoped)
                    /* Draw Data Pointer using the alwaysOnScoped List */
                    val indexGridScoped = alwaysOnScoped.indexOf(alwaysOnFullDataList[focalPointIndex])
                    // indexOf matches by equals, so the pointer uses the first scoped element
                    // equal to the focal point. The slice contains the focal index in each of its
                    // three cases.
                    val scopedDataPoint = alwaysOnScoped[indexGridScoped]
                    drawDataPointer(indexGridScoped, canvas, scopedDataPoint)
                    drawDataValue(canvas, scopedDataPoint, wholeHomeDataFullScoped[wholeHomeDataFullScoped.indexOf(wholeHomeFullData[focalPointIndex])])
                    // In always-on mode the totals sum the baseline points; in filter mode they
                    // sum the whole-home points.
                    drawTotalValueSummary(canvas, alwaysOnScoped)
                }
                showSecondaryData -> {
                   drawSecondaryData(canvas, secondaryDataScoped)
                    val indexScopedData = secondaryDataScoped.indexOf(secondaryDataFullDataList[focalPointIndex])
                    val scopedDataPoint = secondaryDataScoped[indexScopedData]
                    drawDataPointer(indexScopedData, canvas, scopedDataPoint)
                    drawDataValue(canvas, scopedDataPoint, wholeHomeDataFullScoped[wholeHomeDataFullScoped.indexOf(wholeHomeFullData[focalPointIndex])])
                    drawTotalValueSummary(canvas, wholeHomeDataFullScoped)
                }
                else -> {
                    /* Draw Data Pointer using the wholeHomeDataFullScoped List */
                    val indexScopedData = wholeHomeDataFullScoped.indexOf(wholeHomeFullData[focalPointIndex])
                    val scopedDataPoint = wholeHomeDataFullScoped[indexScopedData]
                    drawDataPointer(indexScopedData, canvas, scopedDataPoint)
                    drawDataValue(canvas, scopedDataPoint)
                    drawTotalValueSummary(canvas, wholeHomeDataFullScoped)
                }
            }
            // Labels, hints and rate bars are drawn after the series so they paint over it.
            // drawNavigationButton also sets the navigation flags that the next tap reads.
            drawStartAndEndTime(canvas)
            drawNavigationButton(canvas)
            // The rate bar and demand band are drawn only with TOU on. The demand band is drawn
            // last, so it tints everything beneath it.
            if (touEnabled) {
                drawTouGridLine(canvas)
                if (demandRateOverlay != null) drawDemandRateOverlay(canvas)
            }
        }
    }

    /**
     * Draws a colored bar 1dp below the chart, one segment per scoped point. Each segment runs
     * from the previous point's x to this point's x and takes the color of the container whose
     * range holds this point's full-day index, or offPeakColor when no container does.
     */
    private fun drawTouGridLine(canvas: Canvas) {
        touPath.reset()
        touPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap), chartRect.bottom + 1f.pxToDp())
        wholeHomeDataFullScoped.forEachIndexed { index, point ->
            touPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.bottom + 1f.pxToDp())
            val indexInFullScale = wholeHomeFullData.indexOf(point)
            val containerForTimeInterval = costContainerList.firstOrNull { container ->
                (container.rateIntervalType?.applicability?.start?.toInt() ?: 0) <= indexInFullScale
                && (container.rateIntervalType?.applicability?.end?.toInt() ?: 0) >= indexInFullScale
            }
            if (containerForTimeInterval != null) {
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
                // getTouColor must return a color string Android accepts.
                touGridLinePaint.color = Color.parseColor(containerForTimeInterval.getTouColor())
                canvas.drawPath(touPath, touGridLinePaint)
                // The path restarts at the current x, so the next segment is stroked on its own in
                // its own color. The first iteration strokes a zero-length segment.
                touPath.reset()
                touPath.moveTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.bottom + 1f.pxToDp())
            } else {
                touGridLinePaint.color = offPeakColor
                canvas.drawPath(touPath, touGridLinePaint)
                touPath.reset()
                touPath.moveTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.bottom + 1f.pxToDp())
            }
        }
    }

    /**
     * Shades the part of the visible window between the overlay's starting and ending minutes of
     * day, across the full chart height.
     */
    private fun drawDemandRateOverlay(canvas: Canvas) {
        // The color comes from the first container with rateGroupingId 8. Without one, the elvis
        // return below exits before anything is drawn.
        val container = costContainerList.firstOrNull { it.rateGroupingId == 8 }
        // A missing overlay or missing index becomes −1, which skips drawing.
        val startingIndex = demandRateOverlay?.startingIndex ?: -1
        val endingIndex = demandRateOverlay?.endingIndex ?: -1
        if (startingIndex > -1 && endingIndex > -1) {
            // Matches each point's timestamp by minute of day: the first visible point at or after
            // the start and the last at or before the end. If the band lies wholly outside the
            // window, one of them is −1 and nothing is drawn.
            val startingIndexWholeHomeData = wholeHomeDataFullScoped.indexOfFirst { point ->
                point.timestamp.toDateTime().minuteOfDay >= startingIndex
            }
            val endingIndexWholeHomeData = wholeHomeDataFullScoped.indexOfLast { point ->
                point.timestamp.toDateTime().minuteOfDay <= endingIndex
            }
            if (startingIndexWholeHomeData > -1 &&
                endingIndexWholeHomeData > -1) {
                demandRateRect.set(chartRect.widthScale(startingIndexWholeHomeData, dataInScopeSize, leftGap),
                        chartRect.top,
                        chartRect.widthScale(endingIndexWholeHomeData, dataInScopeSize, leftGap),
                        chartRect.bottom)
                demandRatePaint.color = Color.parseColor(container?.getDemandRateColor() ?: return)
                // Assigning the color replaced the paint's alpha with the color's own, so the 30
                // percent alpha is applied again.
                demandRatePaint.alpha = alphaInt(0.30f)
                canvas.drawRect(demandRateRect, demandRatePaint)
            }
        }
    }

    private fun drawYAxis(canvas: Canvas) {
        /*
        There are three y Gridline and depending on whether we are showingCost or not
        the values are either in wattage or in dollars
         */
        val maxUsagePointDay = wholeHomeFullData.maxBy { it.value }!!
        // Scale labels come from the peak of the whole day, not just the window, so panning never
        // changes them. maxBy with !! needs the non-empty list that onDraw checks for.
        val max = maxUsagePointDay.value
        val mid = maxUsagePointDay.value / 2

        val hasCostData = wholeHomeFullData.any { it.cost != null }

        var topString = max.toDouble().formatUsage(null, "", true)
        var midString = mid.toDouble().formatUsage(null, "", true)
        val bottomString: String
        if (showCost) {
            // Uses the peak point's own cost when present, otherwise value / 10 × costMultiplier;
            // for example, 4000 at 0.15 gives 60.0.
            var maxCost = maxUsagePointDay.cost ?: (maxUsagePointDay.value.toDouble() / 10.0 * costMultiplier)
            // Above 1, both labels go through costString. Otherwise they show whole cents after
            // the cent sign: 0.47 gives 47, and the middle label shows 23 because of integer
            // division.
            if (maxCost > 1) {
                topString = maxCost.costString(maxCost)
                maxCost /= 2
                midString = maxCost.costString(maxCost)
            } else {
                // TODO: Check currency
                val roundedCost = (maxCost * 100).roundToInt()
                topString = "\u00A2$roundedCost"
                midString = "\u00A2${roundedCost / 2}"
            }
        }
        // The top label's baseline sits its own height plus 4dp below the chart top, so the text
        // falls just inside the chart. The middle label sits just above the center line and the
        // unit label just above the bottom.
        yAxisPaint.getTextBounds(topString, 0, topString.count(), yAxisRect)
        canvas.drawText(topString,
            chartRect.widthScale(0, dataInScopeSize, leftGap) + 4f.pxToDp(),
            chartRect.top + 4f.pxToDp() + yAxisRect.height(), yAxisPaint)

        yAxisPaint.getTextBounds(midString, 0, midString.count(), yAxisRect)
        canvas.drawText(midString,
            chartRect.widthScale(0, dataInScopeSize, leftGap) + 4f.pxToDp(),
            chartRect.top + (chartRect.height() / 2) + 4f.pxToDp() - yAxisRect.height(), yAxisPaint)

        // Unit label: in cost mode, a dollar or cent sign chosen from the same peak cost;
        // otherwise "watts" for electricity and "cf" for any other fuel.
        bottomString = if (showCost) {
            val cost = maxUsagePointDay.cost ?: (costMultiplier * (maxUsagePointDay.value/10))
            if (cost >= 1) "$" else "\u00A2"
        } else if (fuelType.value == FuelType.ELECTRICITY.value) {
            "watts"
        } else {
            "cf"
        }
        yAxisPaint.getTextBounds(bottomString, 0, bottomString.count(), yAxisRect)
        canvas.drawText(bottomString,
            chartRect.widthScale(0, dataInScopeSize, leftGap) + 4f.pxToDp(),
            chartRect.bottom - 4f.pxToDp() - yAxisRect.height(), yAxisPaint)
    }

    /**
     * Animates the focal index from its current value to the current minute over 200 ms. Each
     * frame notifies the listener and then assigns focalPointIndex, which rescopes and redraws.
     */
    fun panToMinuteOfDay() {
        ValueAnimator.ofInt(focalPointIndex,
                minuteOfDay()).run {
            duration = 200
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { updatedAnimation ->
                val toValue = updatedAnimation.animatedValue as Int
                onFocalIndexChangeListener.onPanIndexChanged(toValue)
                focalPointIndex = toValue
            }
            start()
        }
    }

    /**
     * Draw secondary data node
     */
    private fun drawSecondaryData(canvas: Canvas, scopedSecondaryList: ArrayList<RealTimeDataPoint>) {
        // Draws the overlay series in two passes over the same points: a closed, translucent
        // gradient fill down to the chart bottom, then an opaque outline along the top. Both
        // passes read element 0, so the scoped list must not be empty.
        secondaryDataPath.reset()
        // A new gradient is built on each draw, so it follows the current chart bounds and the
        // current overlay colors.
        val verticalGradient = LinearGradient(
                0F, chartRect.top,
                0F, chartRect.bottom,
                intArrayOf(secondaryDataTopGradient, secondaryDataBottomGradient), null,
                Shader.TileMode.CLAMP)
        secondaryDataPaint.shader = verticalGradient
        secondaryDataPaint.style = Paint.Style.FILL_AND_STROKE
        secondaryDataPaint.alpha = 100

        secondaryDataPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap), chartRect.heightScale(scopedSecondaryList[0]))

        // For today, only points at or before now are joined, so the series stops at the current
        // time and indexLastRealTimeDataPoint ends on the last such point.
        scopedSecondaryList.forEachIndexed { index, rtgDataPoint ->
            if (isToday) {
                if (rtgDataPoint.timestamp <= DateTime.now().millis) {
                    secondaryDataPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(rtgDataPoint))
                    indexLastRealTimeDataPoint = index
                }
            } else {
                secondaryDataPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(rtgDataPoint))
            }
        }
        // For today, the fill is closed straight down under the last past point and back under the
        // point with the earliest timestamp. It is drawn only when at least one point is not in
        // the future.
        if (isToday) {
            if (scopedSecondaryList.any { it.timestamp <= DateTime.now().millis }) {
                secondaryDataPath.lineTo(chartRect.widthScale(indexLastRealTimeDataPoint, dataInScopeSize, leftGap), chartRect.bottom)
                val startTimeDay = scopedSecondaryList.minBy { it.timestamp }!!
                secondaryDataPath.lineTo(chartRect.widthScale(scopedSecondaryList.indexOf(startTimeDay), dataInScopeSize, leftGap), chartRect.bottom)
                secondaryDataPath.close()
                canvas.drawPath(secondaryDataPath, secondaryDataPaint)
            }
        } else {
            // Past days close the fill under the last and first scoped points.
            secondaryDataPath.lineTo(chartRect.widthScale(scopedSecondaryList.indexOf(scopedSecondaryList.last()), dataInScopeSize, leftGap), chartRect.bottom)
            secondaryDataPath.lineTo(chartRect.widthScale(scopedSecondaryList.indexOf(scopedSecondaryList.first()), dataInScopeSize, leftGap), chartRect.bottom)
            secondaryDataPath.close()
            canvas.drawPath(secondaryDataPath, secondaryDataPaint)
        }

        // The second pass reuses the path and the gradient shader, now as a fully opaque stroke.
        secondaryDataPath.reset()
        secondaryDataPaint.style = Paint.Style.STROKE
        secondaryDataPaint.alpha = 255
        secondaryDataPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap), chartRect.heightScale(scopedSecondaryList[0]))
        scopedSecondaryList.forEachIndexed { index, rtgDataPoint ->
            if (isToday) {
                if (rtgDataPoint.timestamp <= DateTime.now().millis) {
                    secondaryDataPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(rtgDataPoint))
                    indexLastRealTimeDataPoint = index
                }
            } else {
                secondaryDataPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(rtgDataPoint))
            }
        }
        canvas.drawPath(secondaryDataPath, secondaryDataPaint)
    }

    private fun drawPulseCircle(ringMultiplier: Float, ringColor: Int, canvas: Canvas) {
        // Rings are drawn only when the window holds at least one point later than now and one
        // earlier than now, and they are centered on the last point before now.
        if (wholeHomeDataFullScoped.any { point -> point.timestamp > DateTime.now().millis }) {
            if (wholeHomeDataFullScoped.any { point -> point.timestamp < DateTime.now().millis }) {
                val indexLastRtgRealTimeDataPoint = wholeHomeDataFullScoped.indexOfLast { it.timestamp < DateTime.now().millis }
                val indexCurrentWatt = wholeHomeDataFullScoped[indexLastRtgRealTimeDataPoint]
                val cx = chartRect.widthScale(indexLastRtgRealTimeDataPoint, dataInScopeSize, leftGap)
                val cy = chartRect.heightScale(indexCurrentWatt)
                // Ring radius is 16dp converted, times the multiplier. The center ring always uses
                // 0.25, while the outer and middle rings follow the animation.
                val pulseRadius = 16f.pxToDp() * ringMultiplier
                dialPulsePaint.color = ringColor
                canvas.drawCircle(cx, cy, pulseRadius, dialPulsePaint)
            }
        }
    }

    /**
     * Writes "Total cost" or "Total usage" with the window's time range and its sum on one
     * centered line at the bottom of the view. first() and last() need a non-empty list.
     */
    private fun drawTotalValueSummary(canvas: Canvas, list: ArrayList<RealTimeDataPoint>) {
        val first = list.first()
        val last = list.last()

        val startDate = formatDate(first.timestamp.toDateTime(), timeFormat)
        // The end of the range reads "Now" when the last point in the list lies in the future.
        val endDate = if (last.timestamp > DateTime.now().millis) "Now" else formatDate(last.timestamp.toDateTime(), timeFormat)

        // Sums the point values and divides by WATT_MINUTES_IN_KILOWATT_HOUR to get the kWh figure
        // used for the usage text and the cost fallback.
        val totalWatts = list.map(RealTimeDataPoint::value).sum()
        val totalKwh = totalWatts / WATT_MINUTES_IN_KILOWATT_HOUR
        val hasCostData = list.any { it.cost != null }
        // If any point carries a cost, null costs count as 0 and the summed values go to
        // costString as its second argument. Otherwise the kWh total times costMultiplier is
        // passed with 0.0.
        val totalSpendingValue = if (showCost) {
                if (hasCostData) list.map { it.cost ?: 0.0 }.sum().costString(list.map(RealTimeDataPoint::value).sum())
                else (totalKwh * costMultiplier).costString(0.0)
            } else {
                totalKwh.formatUsage(null, fuelType.unitAbbreviation, false)
            }
        val prefix = "Total ${if (showCost) "cost" else "usage"} $startDate-$endDate: "
        // These bounds also feed the next onMeasure, which reserves height for the totals strip.
        totalSpendingValuePrefixTextPaint.getTextBounds(prefix, 0, prefix.count(), totalSpendingValueContainerRect)
        totalSpendingValuePrefixTextPaint.getTextBounds(prefix, 0, prefix.count(), totalSpendingValueContainerRect)
        totalSpendingValueTextPaint.getTextBounds(totalSpendingValue, 0, totalSpendingValue.count(), totalSpendingValueRect)

        // The prefix and value are centered as a pair with a 4dp gap. With center 500, a prefix
        // 200 px wide and a value 60 px wide, the prefix starts at 370 and ends at 570, and the
        // value starts at 574.
        canvas.drawText(prefix,
                canvas.clipBounds.centerX() - totalSpendingValueContainerRect.halfWidth() - totalSpendingValueRect.halfWidth(),
                canvas.clipBounds.bottom - totalSpendingValueContainerRect.halfHeight() - (totalSpendingValueVerticalContainerPadding / 2),
                totalSpendingValuePrefixTextPaint
        )
        canvas.drawText(totalSpendingValue,
                canvas.clipBounds.centerX() - totalSpendingValueRect.halfWidth() + totalSpendingValueContainerRect.halfWidth() + 4f.pxToDp(),
                canvas.clipBounds.bottom - totalSpendingValueContainerRect.halfHeight() - (totalSpendingValueVerticalContainerPadding / 2),
                totalSpendingValueTextPaint
        )
    }

    /**
     * Draws the window's start time at the top left and its end time at the top right, each in a
     * translucent rounded box starting at y 0. "Future" replaces the end time when the last
     * visible point is after now.
     */
    private fun drawStartAndEndTime(canvas: Canvas) {
        val startTimeText = formatDate(wholeHomeDataFullScoped.first().timestamp.toDateTime(), timeFormat)

        dataTimeTextPaint.getTextBounds(startTimeText, 0, startTimeText.count(), startingTimeRect)
        val startingTimeContainerRectWidth = startingTimeRect.width() + startingTimeContainerPadding * 2
        val startingTimeContainerRectHeight = startingTimeRect.height() + startingTimeContainerPadding * 2

        // The start box sits 16dp in from the chart's left edge and is sized to the text plus 8dp
        // of padding on each side.
        startingTimeContainerRect.set(chartRect.left + 16f.pxToDp(), 0f, chartRect.left + startingTimeContainerRectWidth + 16f.pxToDp(), startingTimeContainerRectHeight)

        canvas.drawRoundRect(startingTimeContainerRect, 8f, 8f, startingTimeContainerPaint)

        // Centers the text in its box: x is the box center minus half the text width, and the
        // baseline is the box center plus half the text height.
        canvas.drawText(startTimeText, startingTimeContainerRect.centerX() - startingTimeRect.halfWidth(), startingTimeContainerRect.centerY() + startingTimeRect.halfHeight(), startingTimeTextPaint)

        val lastRealTimeDataPoint = wholeHomeDataFullScoped.last()
        val endTimeText = if (lastRealTimeDataPoint.timestamp > DateTime.now().millis) "Future" else formatDate(lastRealTimeDataPoint.timestamp.toDateTime(), timeFormat)

        endingTimeTextPaint.getTextBounds(endTimeText, 0, endTimeText.count(), endingTimeRect)
        val rectWidth = endingTimeRect.width() + endingTimeContainerPadding * 2
        val rectHeight = endingTimeRect.height() + endingTimeContainerPadding * 2

        // The end box covers rectWidth to the left of a point 16dp inside the chart's right edge.
        // centerX is the midpoint of the two edges, so the text lands in that span.
        endingTimeContainerRect.set(chartRect.right - 16f.pxToDp(), 0f, chartRect.right - rectWidth - 16f.pxToDp(), rectHeight)

        canvas.drawRoundRect(endingTimeContainerRect, rectCornerRadius, rectCornerRadius, endingTimeContainerPaint)
        canvas.drawText(endTimeText, endingTimeContainerRect.centerX() - endingTimeRect.halfWidth(), endingTimeContainerRect.centerY() + endingTimeRect.halfHeight(), endingTimeTextPaint)
    }

    /**
     * Rebuilds the touch bars: dataInScopeSize + 1 of them, each chart width / dataInScopeSize
     * wide. A 1080 px chart at size 174 gives bars about 6.2 px wide. Bars run from a third of the
     * view height to its bottom and get no gap offset.
     */
    private fun setTouchBarWidth() {
        touchBarList.clear()
        if (dataInScopeSize >= 0) {
            for (i in 0..dataInScopeSize) {
                val initialPoint = chartRect.widthScale(i, dataInScopeSize)
                val right = initialPoint + (chartRect.width() / dataInScopeSize)
                touchBarList.add(RectF(chartRect.widthScale(i, dataInScopeSize),
                        measuredHeight * 0.33f,
                        right,
                        measuredHeight.toFloat()))
            }
        }
    }

    private fun drawGridLines(canvas: Canvas) {
        /*
        * Horizontal gridlines correspond to the usage (depending on showCost) or the costs
        * Vertical gridlines correspond to times of day, one every 30 data points of the full day.
        * */
        // horizontal lines
        gridPath.reset()
        // Three horizontal lines, at the top, middle and bottom of the chart, span only from the
        // first to the last scoped point, so they stop where a gap begins.
        if (wholeHomeDataFullScoped.isNotEmpty()) {
            gridPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap), chartRect.top)
            gridPath.lineTo(chartRect.widthScale(wholeHomeDataFullScoped.lastIndex, dataInScopeSize, leftGap), chartRect.top)
            canvas.drawPath(gridPath, gridLinePaint)

            gridPath.reset()
            gridPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap), chartRect.centerY())
            gridPath.lineTo(chartRect.widthScale(wholeHomeDataFullScoped.lastIndex, dataInScopeSize, leftGap), chartRect.centerY())
            canvas.drawPath(gridPath, gridLinePaint)

            gridPath.reset()
            gridPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap), chartRect.bottom)
            gridPath.lineTo(chartRect.widthScale(wholeHomeDataFullScoped.lastIndex, dataInScopeSize, leftGap), chartRect.bottom)
            canvas.drawPath(gridPath, gridLinePaint)

            // vertical lines
            gridPath.reset()
            // Vertical lines fall on full-day indices divisible by 30, found with indexOf on the
            // full list. For example, a slice covering 100..274 gets six lines, at 120, 150, and
            // so on up to 270.
            wholeHomeDataFullScoped.forEachIndexed { index, point ->
                val indexGrid = wholeHomeFullData.indexOf(point)
                if (indexGrid % 30 == 0) {
                    gridPath.moveTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.top)
                    gridPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.bottom)
                    canvas.drawPath(gridPath, gridLinePaint)
                    gridPath.reset()
                }
            }
        }
    }

    /**
     * Shows a fading "Previous Day" or "Next Day" hint once the empty gap on that side is wider
     * than a quarter of the chart, and records which hint is active for onTouch. The left gap is
     * checked first.
     */
    private fun drawNavigationButton(canvas: Canvas) {

        if (leftGap / chartRect.width() > 0.25f) {
            enableBackNavigation = true
            enableForwardNavigation = false
            // Alpha rises from 0 at a 25 percent gap, at twice the gap ratio's rate. With size 174
            // and focal 0, leftGap is 87/174 of the width, which gives (0.5 − 0.25) × 2 = 0.5.
            showBackNavigationButton(canvas, ((leftGap / chartRect.width()) - 0.25f) * 2f)
        } else if (rightGap / chartRect.width() > 0.25f) {
            enableBackNavigation = false
            enableForwardNavigation = true
            showForwardNavigationButton(canvas, ((rightGap / chartRect.width()) - 0.25f) * 2f)
        } else {
            enableBackNavigation = false
            enableForwardNavigation = false
        }
    }

    private fun showBackNavigationButton(canvas: Canvas, alpha: Float) {
        backNavTextPaint.alpha = alphaInt(alpha)
        backNavTextPaint.getTextBounds("Previous Day", 0, "Previous Day".count(), backNavTextRect)
        // Drawn at a fixed 80 px from the left edge, at the chart's vertical center.
        canvas.drawText("Previous Day", 80f, chartRect.centerY(), backNavTextPaint)
    }

    private fun showForwardNavigationButton(canvas: Canvas, alpha: Float) {
        backNavTextPaint.alpha = alphaInt(alpha)
        backNavTextPaint.getTextBounds("Next Day", 0, "Next Day".count(), backNavTextRect)
        // Right-aligned using the measured text width, so the text ends 80 px inside the chart's
        // right edge.
        canvas.drawText("Next Day", chartRect.right - (backNavTextRect.width() + 80f), chartRect.centerY(), backNavTextPaint)
    }

    /**
     * Draws the whole-home series: a gradient fill at alpha 100, pulse rings at the current point
     * when the window spans now, an opaque outline with end-of-day markers, and, only without an
     * overlay, solar segments for negative values. Element 0 is read, so the slice must be
     * non-empty.
     */
    private fun drawData(canvas: Canvas) {
        wholeHomeDataPath.reset()
        dataHighlightPath.reset()
        endIndicator.reset()
        val solarPath = Path()
        solarPath.reset()

        wholeHomeDataPaint.style = Paint.Style.FILL_AND_STROKE
        wholeHomeDataPaint.alpha = 100

        if (showAlwaysOn || showSecondaryData) {
            wholeHomeDataPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap),
                    chartRect.heightScale(wholeHomeDataFullScoped[0])) // in scope list
        } else {
            wholeHomeDataPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap),
                    chartRect.heightScale(wholeHomeDataFullScoped[0]))
        }

        // The gradient is rebuilt on each draw because both chartRect and gradientList can change
        // between frames.
        wholeHomeDataPaint.shader = LinearGradient(
                0F, chartRect.top,
                0F, chartRect.bottom,
                gradientList, null,
                Shader.TileMode.CLAMP)

        // For today, only points at or before now are joined, and indexLastRealTimeDataPoint ends
        // on the last of them.
        wholeHomeDataFullScoped.forEachIndexed { index, point ->
            if (isToday) {
                if (point.timestamp <= DateTime.now().millis) {
                    wholeHomeDataPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(point)) // in scope list
                    indexLastRealTimeDataPoint = index
                }

            } else {
                wholeHomeDataPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(point))
            }
        }

        if (isToday) {
            if (wholeHomeDataFullScoped.any { point -> point.timestamp <= DateTime.now().millis }) {
                // Closes the fill down under the last past point and back under the
                // earliest-timestamp point. This runs only when at least one point is not in the
                // future.
                wholeHomeDataPath.lineTo(chartRect.widthScale(indexLastRealTimeDataPoint, dataInScopeSize, leftGap), chartRect.bottom)
                val startTimeDay = wholeHomeDataFullScoped.minBy { it.timestamp }!!
                // subtract x axis by the first index of list
                wholeHomeDataPath.lineTo(chartRect.widthScale(wholeHomeDataFullScoped.indexOf(startTimeDay), dataInScopeSize, leftGap), chartRect.bottom)
                wholeHomeDataPath.close()
                canvas.drawPath(wholeHomeDataPath, wholeHomeDataPaint)
                // Pulse circle
                if (wholeHomeDataFullScoped.any { point -> point.timestamp > DateTime.now().millis }) {
                    // Drawn outer, middle, then center, so each smaller ring paints over the
                    // larger one.
                    drawPulseCircle(pulseOuterRingMultiplier, colorPulseOuter, canvas)
                    drawPulseCircle(pulseMiddleRingMultiplier, colorPulseMiddle, canvas)
                    drawPulseCircle(pulseCenterRingMultiplier, colorPulseCenter, canvas)
                }
            }
        } else {
            // Past days close the shape under the last and first scoped points.
            wholeHomeDataPath.lineTo(chartRect.widthScale(wholeHomeDataFullScoped.indexOf(wholeHomeDataFullScoped.last()), dataInScopeSize, leftGap), chartRect.bottom)
            wholeHomeDataPath.lineTo(chartRect.widthScale(wholeHomeDataFullScoped.indexOf(wholeHomeDataFullScoped.first()), dataInScopeSize, leftGap), chartRect.bottom)
            wholeHomeDataPath.close()
            canvas.drawPath(wholeHomeDataPath, wholeHomeDataPaint)
        }

        // The second pass reuses the path and paint as an opaque stroke along the top of the
        // series.
        wholeHomeDataPath.reset()
        wholeHomeDataPaint.style = Paint.Style.STROKE
        wholeHomeDataPaint.alpha = 255

        wholeHomeDataPath.moveTo(chartRect.widthScale(0, dataInScopeSize, leftGap),
                chartRect.heightScale(wholeHomeDataFullScoped[0]))
        wholeHomeDataFullScoped.forEachIndexed { index, point ->
            if (isToday) {
                if (point.timestamp <= DateTime.now().millis) {
                    wholeHomeDataPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(point))
                    indexLastRealTimeDataPoint = index
                }
            } else {
                wholeHomeDataPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(point))
            }

            // End of data
            if (wholeHomeFullData.indexOf(point) == 0) {
                // Marks the day's first and last points with vertical lines whenever either one is
                // inside the window.
                drawEndIndicator(index, canvas)
            } else if (wholeHomeFullData.indexOf(point) == wholeHomeFullData.lastIndex) {
                drawEndIndicator(index, canvas)
            }
        }

        canvas.drawPath(wholeHomeDataPath, wholeHomeDataPaint)
        if (!showAlwaysOn && !showSecondaryData) {
            // Draw solar data under 0
            wholeHomeDataFullScoped.forEachIndexed { index, point ->
                if (point.value < 0) {
                    solarDataPaint.style = Paint.Style.FILL
                    val solarPath = Path()
                    // Each negative point with a following point gets a quad from itself to the
                    // next point and down to the chart bottom. The last scoped point has no
                    // follower and gets no segment.
                    if (index + 1 <= wholeHomeDataFullScoped.lastIndex) {
                        // save and restore keep the clipPath limited to this segment, so later
                        // drawing is not clipped.
                        canvas.save()

                        solarPath.moveTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(point))
                        solarPath.lineTo(chartRect.widthScale(index + 1, dataInScopeSize, leftGap), chartRect.heightScale(wholeHomeDataFullScoped[index + 1]))
                        solarPath.lineTo(chartRect.widthScale(index + 1, dataInScopeSize, leftGap), chartRect.bottom)
                        solarPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.bottom)
                        solarPath.close()
                        canvas.clipPath(solarPath)
                        canvas.drawPath(solarPath, solarDataPaint)

                        // The segment's top edge is then stroked in the same solar paint.
                        solarPath.reset()
                        solarPath.moveTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(point))
                        solarPath.lineTo(chartRect.widthScale(index + 1, dataInScopeSize, leftGap), chartRect.heightScale(wholeHomeDataFullScoped[index + 1]))
                        solarDataPaint.style = Paint.Style.STROKE
                        canvas.drawPath(solarPath, solarDataPaint)

                        canvas.restore()
                    }
                }
            }
        }
    }
    /**
     * Draws the top-center popup with the focal time and value. In overlay modes it adds the
     * whole-home value and a colored bubble.
     */
    private fun drawDataValue(
            canvas: Canvas,
            realTimeDataPoint: RealTimeDataPoint,
            parentRealTimeDataPoint: RealTimeDataPoint? = null
    ) {
        val timeText = formatDate(realTimeDataPoint.timestamp.toDateTime(), timeFormat)
        // Past the current minute of today, the rate text below is not drawn.
        val isFuturePoint = isToday && focalPointIndex > minuteOfDay()
        dataTimeTextPaint.getTextBounds(timeText, 0, timeText.count(), dataTimeRect)
        val value = realTimeDataPoint.value
        // Cost is value / 10 × the applicable container's unitCost under TOU, otherwise value / 10
        // × costMultiplier; for example, 1200 at 0.15 gives 18.0 before formatSpendingPerHour.
        val cost = if (touEnabled) {
            val rate = applicableCostContainer?.rateIntervalType
            if (rate != null) {
                (value.toDouble() / 10.0) * rate.unitCost
            } else {
                costMultiplier * (value.toDouble() / 10.0)
            }
        } else {
            costMultiplier * (value.toDouble() / 10.0)
        }
        var dataValueText = cost.formatSpendingPerHour()
        if (!showCost) {
            dataValueText = value.formatUsage(null, "w", true)
        }
        val avgRateText = ""
        dataValueTextPaint.getTextBounds(dataValueText, 0, dataValueText.count(), dataValueRect)
        costValueTextPaint.getTextBounds(avgRateText, 0, avgRateText.count(), costValueRect)

        // The popup is chart width / 2.25 wide and a third of the chart height tall, centered on
        // the canvas clip from y 0; a 1080 px chart gives a 480 px box.
        val dataValueContainerRectWidth = chartRect.width() / 2.25f
        val dataValueContainerRectHeight = chartRect.height() * 0.33f

        dataValueContainerRect.set(
                canvas.clipBounds.centerX() - dataValueContainerRectWidth / 2,
                0f,
                canvas.clipBounds.centerX() + dataValueContainerRectWidth / 2,
                dataValueContainerRectHeight)

        canvas.drawRoundRect(dataValueContainerRect, rectCornerRadius, rectCornerRadius, dataValueContainerPaint)
        // The time baseline sits above the box center. It is shifted right by filterIndicatorWidth
        // in overlay modes, where the bubble is drawn at the box's left.
        canvas.drawText(timeText,
                dataValueContainerRect.centerX() - dataTimeRect.halfWidth() + if (showAlwaysOn || showSecondaryData) filterIndicatorWidth else 0f,
                dataValueContainerRect.centerY() - dataTimeRect.halfHeight(),
                dataTimeTextPaint)
        // Size, alpha and typeface are set again on every call, because the parent branch below
        // changes them on this same paint.
        dataValueTextPaint.textSize = 16f.sp()
        dataValueTextPaint.alpha = alphaInt(1f)
        dataValueTextPaint.isAntiAlias = true
        dataValueTextPaint.typeface = graphicMedium
        // With an overlay, this value ends 8dp left of center and the whole-home value starts 8dp
        // right of it; without one, this value is centered.
        canvas.drawText(dataValueText,
                dataValueContainerRect.centerX() - if (showAlwaysOn || showSecondaryData) dataValueRect.width() + 8f.pxToDp() else dataValueRect.halfWidth(),
                dataValueContainerRect.bottom - dataValueContainerVerticalPadding,
                dataValueTextPaint)
        parentRealTimeDataPoint?.let {
            dataValueTextPaint.textSize = 14f.sp()
            dataValueTextPaint.typeface = graphicRegular
            dataValueTextPaint.alpha = alphaInt(0.54f)
            // Uses the same rate selection as above, applied to the whole-home point.
            val parentCost = if (touEnabled) {
                val rate = applicableCostContainer?.rateIntervalType
                if (rate != null) {
                    (parentRealTimeDataPoint.value.toDouble() / 10.0) * rate.unitCost
                } else {
                    costMultiplier * (parentRealTimeDataPoint.value.toDouble() / 10.0)
                }
            } else {
                costMultiplier * (parentRealTimeDataPoint.value.toDouble() / 10.0)
            }
            val parentCostText = if (showCost) {
                parentCost.formatSpendingPerHour()
            } else {
                parentRealTimeDataPoint.value.formatUsage(null, "w", true)
            }
            canvas.drawText(parentCostText,
                    dataValueContainerRect.centerX() + 8f.pxToDp(),
                    dataValueContainerRect.bottom - dataValueContainerVerticalPadding,
                    dataValueTextPaint)

        }
        if (showCost && !isFuturePoint) {
            canvas.drawText(avgRateText,
                    dataValueContainerRect.centerX() + dataValueContainerHorizontalPadding + if (showAlwaysOn || showSecondaryData) filterIndicatorWidth else 0f,
                    dataValueContainerRect.bottom - dataValueContainerVerticalPadding,
                    costValueTextPaint)
        }

        // Draws indicator bubble after text and container has been re-sized
        if (showAlwaysOn) {
            // The bubble sits the horizontal padding plus its radius in from the popup's left
            // edge, at the box's vertical center.
            canvas.drawCircle(dataValueContainerRect.left + dataValueContainerHorizontalPadding + filterIndicatorWidth,
                    dataValueContainerRect.centerY(),
                    filterIndicatorWidth,
                    alwaysOnPaint)
        } else if (showSecondaryData) {
            // hvacPaint is recolored to the filter color on every draw before it is used.
            canvas.drawCircle(dataValueContainerRect.left + dataValueContainerHorizontalPadding + filterIndicatorWidth,
                    dataValueContainerRect.centerY(),
                    filterIndicatorWidth,
                    hvacPaint.apply { color = secondaryDataColor })
        }
    }

    /**
     * endIndicator is reset only at the start of drawData, so each call adds a line and strokes
     * every marker added so far in this frame.
     */
    private fun drawEndIndicator(index: Int, canvas: Canvas) {
        endIndicator.moveTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.top)
        endIndicator.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.bottom)
        canvas.drawPath(endIndicator, endIndicatorPaint)
    }

    /**
     * Draws a half-transparent vertical line from the chart bottom up to the point, then a
     * translucent outer dot and an opaque inner dot centered on it.
     */
    private fun drawDataPointer(index: Int, canvas: Canvas, rtgData: RealTimeDataPoint) {
        dataHighlightPath.reset()
        // vertical line
        dataHighlightPath.moveTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.bottom)
        dataHighlightPath.lineTo(chartRect.widthScale(index, dataInScopeSize, leftGap), chartRect.heightScale(rtgData))
        canvas.drawPath(dataHighlightPath, dataHighlightPathPaint)

        // Draw center circle
        canvas.drawCircle(chartRect.widthScale(index, dataInScopeSize, leftGap),
                chartRect.heightScale(rtgData),
                dataHighlightOuterCircleRadius,
                dataHighlightOutCirclePaint)
        canvas.drawCircle(chartRect.widthScale(index, dataInScopeSize, leftGap),
                chartRect.heightScale(rtgData),
                dataHighlightInnerCircleRadius,
                dataHighlightInnerCirclePaint)
    }
}

/**
 * Named forms of values the class also writes inline: 1440 slots per day, the 0.042 and 1.0 zoom
 * bounds, and the hint and stub texts.
 */
const val minutesInDays = 24 * 60
const val minimumMinuteScale = 0.042f
const val maxMinuteScale = 1f
const val previousDayText = "Previous Day"
const val nextDayText = "Next Day"
const val stubText = "Total Cost for xxxxxx"
/**
 * Corner radius shared by the value popup and the end-time box.
 */
val rectCornerRadius = 8f.pxToDp()
/**
 * Pattern passed to formatDate for every time label. As a date pattern, h:mm a is a 12-hour clock
 * hour, two-digit minutes and an AM/PM marker.
 */
private var timeFormat = "h:mm a"
/**
 * Used both as the overlay bubble's radius and as the rightward shift of popup text in overlay
 * modes.
 */
val filterIndicatorWidth = 4f.pxToDp()



/**
 * Returns a list of the same length and order, in which every point's value becomes the flat
 * baseline and its scale becomes baseline / max value; 2.0 against a max of 400 gives 0.005.
 * Keeping the order keeps indices aligned with the day list that the focal setter slices.
 */
fun List<RealTimeDataPoint>.toAlwaysOn(alwaysOnValue: Double, maxRealTimeDataPoint: RealTimeDataPoint)
        : ArrayList<RealTimeDataPoint> {
    val returnList = arrayListOf<RealTimeDataPoint>()
    forEach {
        // copy carries over each point's timestamp and cost, so time labels and the pointer still
        // match the day list.
        val dataPoint = it.copy(value = alwaysOnValue,
                scale = (alwaysOnValue / maxRealTimeDataPoint.value).toFloat())
        returnList.add(dataPoint)
    }
    return returnList
}

/**
 * Converts usage records to points. A null totalUnit counts as 0.0 and the timestamp is startTime
 * in milliseconds. An empty input returns an empty list.
 */
fun List<DomainUsage>.mapToRealTimeData(maxRealTimeDataPoint: RealTimeDataPoint? = null)
        : ArrayList<RealTimeDataPoint> {
    val returnList = arrayListOf<RealTimeDataPoint>()
    // With a given maximum, each scale is totalUnit divided by that point's value.
    if (maxRealTimeDataPoint != null) {
        forEach {
            val dataPoint = RealTimeDataPoint(
                    value = it.totalUnit ?: 0.0,
                    cost = it.cost,
                    timestamp = it.startTime.toDateTime().millis,
                    scale = ((it.totalUnit ?: 0.0) / maxRealTimeDataPoint.value).toFloat()
            )
            returnList.add(dataPoint)
        }
    } else {
        // Without a given maximum, ratios are relative to the usage with the largest absolute value
        val maxUsage = maxBy { abs(it.totalUnit ?: 0.0) }
        // maxBy picks the largest magnitude but keeps its sign: [−500, 200] gives maxValue −500
        // and scales of 1.0 and −0.4.
        val maxValue = maxUsage?.totalUnit ?: 0.0
        forEach {
            val dataPoint = RealTimeDataPoint(
                    value = it.totalUnit ?: 0.0,
                    cost = it.cost,
                    timestamp = it.startTime.toDateTime().millis,
                    scale = (it.totalUnit?.toFloat() ?: 0f) / maxValue.toFloat()
            )
            returnList.add(dataPoint)
        }
    }
    return returnList
}
