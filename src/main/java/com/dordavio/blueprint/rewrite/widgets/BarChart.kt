/*
 * Draws an interactive bar chart on a Canvas: each BarStack's total bar, optional stacked TOU
 * segments, estimate hatching, a dashed budget line, axis labels, a fading value flag above the
 * selected bar, a demand rate pulse and weather lines. setBarChartData stores the bars and derives
 * budgetScale, then onDraw runs drawRects first. drawRects lays out graphRect and animatingRect
 * and writes each bar's barRectF, and every later pass reads those rects. Selection, touch
 * handling and drawing share selectedIndex, touchedBarIndex and the bar rects, and touches are
 * reported through OnBarIndexListener. Bar heights follow animatingTopMultiplier, so animateTop
 * can collapse and regrow the bars while the axes stay where they are.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.dordavio.blueprint.R
import com.dordavio.blueprint.commons.units.UnitLocale
import com.dordavio.blueprint.rewrite.core.toKwH
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.RateGroupConstants
import com.dordavio.blueprint.rewrite.mvi.util.getChartBarColor
import com.dordavio.blueprint.rewrite.mvi.weather.domain.fahrenheitToCelsius
import com.dordavio.blueprint.rewrite.usage.scaleToMaxVal
import com.dordavio.blueprint.rewrite.usage.usageToSpending
import java.util.Currency
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

const val dateAlpha = 0.54f

/**
 * True when any stack holds a rate group 8 segment; an empty list gives false.
 */
fun List<BarStack>.hasDemandRate(): Boolean = any { it.hasDemandRate() }

// Rate group 8 marks the demand rate.
fun BarStack.hasDemandRate(): Boolean = touBars.any { it.rateGroupId == 8 }

/**
 * Position of the first stack with a rate group 8 segment, or -1 when none has one. The compound
 * view stores the result as demandRateIndex.
 */
fun List<BarStack>.indexOfDemandRateBar(): Int =
        indexOfFirst { stack -> stack.touBars.any { it.rateGroupId == 8 } }

/**
 * The view listens to its own touches: init registers it as its OnTouchListener, so onTouch sees
 * each event.
 */
class BarChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_STYLE_ATTRS
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

    /**
     * barSpacingMultiplier is passed to each bar's left helper. denominator picks which x-axis
     * labels are drawn, those where index % denominator == 0: MONTH_OVER_MONTH labels bars 0, 2, 4
     * and so on, and ZOOM_MONTH with seven or fewer bars labels only bar 0. verticalFlag turns on
     * the value flag above the selected bar.
     */
    enum class PeriodSelection(
        val barSpacingMultiplier: Float,
        val denominator: Int,
        val verticalFlag: Boolean
    ) {
        DAY_OVER_DAY(0.75f, 1, false),
        WEEK_OVER_WEEK(0.7f, 1, true),
        MONTH_OVER_MONTH(0.65f, 2, true),
        BILL_OVER_BILL(0.7f, 1, true),
        ZOOM_MONTH(0.87f, 7, false),
        ZOOM_WEEK(0.87f, 1, false)
    }

    /**
     * Switches between TOU colouring with stacked rate group segments and budget colouring. The
     * setter only redraws, because colours and segments are chosen again in every onDraw.
     */
    var touEnabled: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Fallback colour for TOU bars and segments whose touPeakColor is null.
     */
    private val defaultTouColor = context.getColor(R.color.touOffElectricityTopGradient)

    /**
     * Shared by drawParentTouBar and drawTouBar; each call replaces its shader and alpha before
     * drawing.
     */
    private val touBarPaint = Paint().apply { this.isAntiAlias = true }

    private val graphicMedium: Typeface? = ResourcesCompat.getFont(context, R.font.graphik_medium_app)
    private val graphicRegular: Typeface? = ResourcesCompat.getFont(context, R.font.graphik_regular_app)
    private val graphicSemiBold: Typeface? = ResourcesCompat.getFont(context, R.font.graphik_semibold_app)

    /**
     * Unit text for the y-axis corner caption when costs are hidden; the fuelType setter keeps it
     * in step.
     */
    private var energyUnits = FuelType.ELECTRICITY.unitAbbreviation

    /**
     * Colours for bars whose value is zero or negative; they replace the budget or TOU colours for
     * those bars.
     */
    private val solarShade = context.getColor(R.color.solar_gradient_start)
    private val solarShadeThreeShadesDarker = context.getColor(R.color.solar_gradient_end)

    /**
     * Gap between stacked TOU segments, height of the stub for empty past bars, and radius of the
     * x-axis dots.
     */
    private val barChartSpacing = 2f.pxToDp()

    /**
     * overBudgetColor keeps the configured over-budget colour, because filter mode paints
     * overBudgetPaint white; drawRects copies the colour back when filter mode is off.
     * underBudgetTopGradient and underBudgetBottomGradient form the configured under-budget pair.
     */
    private var overBudgetColor: Int = 0
    private var underBudgetTopGradient: Int = 0
    private var underBudgetBottomGradient: Int = 0
    /**
     * Colours picked for the bar currently being drawn. drawRects sets them per bar, and drawBars
     * and drawUnderBudgetBar read them, so a bar's colours must be chosen before that bar is
     * drawn.
     */
    private var underBudgetGradientTop: Int = 0
    private var underBudgetGradientBottom: Int = 0

    /**
     * Replaces the under-budget gradient with the pair from getChartBarColor, which overrides the
     * pair read from attributes in init. The setter also updates the unit caption and redraws.
     */
    var fuelType: FuelType = FuelType.ELECTRICITY
        set(value) {
            field = value
            setUnderBudgetBarColor(value.getChartBarColor(context))
            energyUnits = fuelType.unitAbbreviation
            invalidate()
        }

    /**
     * Sets showCost and redraws; assigning the property alone does not redraw. budgetScale keeps
     * the mode passed to setBarChartData, so only the label text and estimate scaling follow this
     * call.
     */
    fun showCost(showCost: Boolean) {
        this.showCost = showCost
        invalidate()
    }

    var showCost: Boolean = false

    private var alwaysOnPaintTopGradient: Int = 0
    private var alwaysOnPaintBottomGradient: Int = 0
    private var hvacPaintTopGradient: Int = 0
    private var hvacPaintBottomGradient: Int = 0

    /**
     * Receives selection changes, drag hits, releases and budget icon taps. By default its
     * callbacks do nothing.
     */
    var onBarIndexListener = SimpleOnBarIndexListener()

    /**
     * Currency symbol and code are read from the default locale once, when first needed.
     */
    private val currency by lazy { Currency.getInstance(Locale.getDefault()).symbol }
    private val currencyCode by lazy { Currency.getInstance(Locale.getDefault()).currencyCode }

    // data
    var periodSelection: PeriodSelection = PeriodSelection.DAY_OVER_DAY
        set(value) {
            // The setter also sets x-axis text to 8sp for WEEK_OVER_WEEK and 10sp for other
            // periods, replacing the size read in init. It does not redraw by itself.
            field = value
            xAxisTextPaint.textSize =
                if (value == PeriodSelection.WEEK_OVER_WEEK) 8f.sp() else 10f.sp()
        }

    /**
     * iconSize plus twice iconMargin stays free at the right of the graph for the budget icon.
     * iconCircle is the radius of the disc drawn behind the icon.
     */
    private val iconSize = 13f.pxToDp()
    private val iconCircle = 10f.pxToDp()
    private val iconMargin = 12f.pxToDp()

    /**
     * The bounds of the enabled drawable double as the budget icon's hit area in
     * usageTargetBounds. drawYAxis sets those bounds on every draw.
     */
    private val budgetIconDrawableEnabled = resources.getDrawable(R.drawable.ic_budget_graph, null)

    private val budgetIconDrawableDisabled = resources.getDrawable(R.drawable.ic_budget_graph_disabled, null)

    private val budgetIconCirclePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    /**
     * Fades the value flag. After a one second delay, miniFlagAlpha goes from 1 to 0 over half a
     * second, speeding up, and each step redraws through the miniFlagAlpha setter.
     */
    private val miniFlagAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        addUpdateListener {
            miniFlagAlpha = it.animatedValue as Float
        }
        startDelay = 1000L
        duration = 500L
        interpolator = AccelerateInterpolator()
    }

    var showWeather: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Stacks shown from left to right. setBarChartData replaces the contents, and drawRects writes
     * each totalBar.barRectF that touch handling and later draw passes read.
     */
    val bars = mutableListOf<BarStack>()

    /**
     * Weather points matched to bars by position. Entries beyond the last bar are ignored, and a
     * scale factor of 0 or below leaves that point out of the line.
     */
    val barChartWeatherList = mutableListOf<BarWeather>()

    /**
     * True while a non-empty dissagBars list is shown. The main bars are then drawn white at low
     * alpha, and dissagBars are drawn over them.
     */
    var filterModeEnabled: Boolean = false

    private var filterSelectedTopGradient: Int = 0
    private var filterSelectedBottomGradient: Int = 0

    /**
     * Overlay stacks matched to bars by index; showDissag replaces this list object.
     */
    var dissagBars = mutableListOf<BarStack>()

    /**
     * Stores the filter gradient and the dissagBars list. Filter mode turns on only for a
     * non-empty list, so passing an empty list returns the chart to its normal colours.
     */
    fun showDissag(dissagList: List<BarStack>, gradientPair: Pair<Int, Int>) {
        filterSelectedTopGradient = gradientPair.first
        filterSelectedBottomGradient = gradientPair.second
        dissagBars.clear()
        dissagBars = dissagList.toMutableList()
        filterModeEnabled = dissagBars.isNotEmpty()

        invalidate()
    }

    /**
     * Budget as a fraction of the chart's top value, or null when there is no budget. Null hides
     * the budget line and moves the budget icon to the top corner. budgetValue holds the budget in
     * the units being shown.
     */
    private var budgetScale: Double? = 1.0
    private var budgetValue: Double? = 0.0

    /**
     * Last bar index reported by onTouch, or -1. ACTION_UP does not clear it, so touching the same
     * bar again reports no new drag; BarChartCompoundView.reset sets it back to -1.
     */
    var touchedBarIndex = -1

    // index
    var selectedIndex = 0
        set(value) {
            // Each assignment, even of the same value, redraws, restarts the flag fade from full
            // opacity and calls onIndexChanged. onDraw draws nothing while the index is past the
            // last bar, and drawVerticalFlag treats -1 as no selection.
            field = value
            invalidate()
            if (miniFlagAnimator.isRunning)
                miniFlagAnimator.cancel()
            miniFlagAlpha = 1f
            miniFlagAnimator.start()
            onBarIndexListener.onIndexChanged(value)
        }

    /**
     * Width kept free left of the graph for y-axis labels; graphRect, animatingRect and
     * filterAnimatingRect all start this far from the left edge.
     */
    private val yAxisWidth = 40f.pxToDp()
    private var yAxisRect = RectF()
    private var yAxisLabelMarginRight = 8f.pxToDp()
    /**
     * Scratch rect for measuring axis text. Each getTextBounds call overwrites it, so its contents
     * hold only right after a measure.
     */
    private val budgetTextRect = Rect()
    /**
     * Space under the graph for x-axis labels, so graphRect's bottom sits this far above the
     * canvas bottom.
     */
    private val xAxisHeight = 16f.pxToDp()
    private val xAxisLabelTopMargin = 8f.pxToDp()

    /**
     * graphRect is the fixed plot area, with its top at 0.1 of the canvas bottom; the budget line,
     * axes, weather and label heights use it. animatingRect and filterAnimatingRect share its
     * sides and bottom but take their top from animatingTopMultiplier.
     */
    private var graphRect = RectF(0f, 0f, 0f, 0f)
    private var animatingRect = RectF(0f, 0f, 0f, 0f)
    private var filterAnimatingRect = RectF(0f, 0f, 0f, 0f)

    /**
     * Fraction of the canvas bottom where the animated bar area begins. 0.1 matches graphRect, and
     * larger values push the top down, which shortens every bar.
     */
    private var animatingTopMultiplier = ANIMATE_TO_TOP_MULTIPLIER
    private var dayPeriodTopMultiplier = ANIMATE_TO_TOP_MULTIPLIER
    private var otherPeriodTopMultiplier = ANIMATE_TO_TOP_MULTIPLIER

    // temp paint
    private val highTempPaint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeWidth = 1.5f.pxToDp()
        color = context.color(R.color.temp_high)
    }
    private val lowTempPaint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeWidth = 1.5f.pxToDp()
        color = context.color(R.color.temp_low)
    }

    private val canvasOverlayPaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
    }
    private val estimateOverlayPaint = Paint().apply {
        color = context.color(R.color.background_bottom_gradient)
        style = Paint.Style.FILL_AND_STROKE
    }

    private val canvasOverlayColor: Int = ContextCompat.getColor(context, android.R.color.transparent)

    private var overBudgetPaint = Paint()
    private var underBudgetPaint = Paint()
    private val budgetPathPaint = Paint()
    private val flagPathPaint = Paint()
    private val monthCirclePaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val flagDividerPaint = Paint()
    private val flagContainerPaint = Paint()
    private val barChartBottomPathPaint = Paint()
    private val disabledBarPaint = Paint()
    private val selectedFilterPaint = Paint()
    private val yAxisTextPaint = TextPaint()
    private val flagDateTextPaint = TextPaint()
    private val flagValueTextPaint = TextPaint()
    private val flagEstimateTextPaint = TextPaint()
    private var xAxisTextPaint = TextPaint()

    /**
     * Path objects are reused across frames, and each is reset before it is rebuilt so that lines
     * from earlier frames do not pile up.
     */
    private val highTempPath = Path()
    private val lowTempPath = Path()
    private val budgetPath = Path()
    private val flagPath = Path()
    private val flagDividerPath = Path()
    private val barChartBottomPath: Path = Path()

    /**
     * radius rounds bar corners; spacing sets the padding of the value flag and its gap above the
     * selected bar.
     */
    private val radius = 4f.pxToDp()
    private val flagRadius = 2f.pxToDp()
    private val spacing = 8f.pxToDp()
    /**
     * Reused on each draw: showValueFlag measures the text into miniFlagTextRect and lays out the
     * box in miniFlagBackgroundRect.
     */
    private val miniFlagBackgroundRect = Rect()
    private val miniFlagTextRect = Rect()
    private val miniFlagRectBackgroundPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val miniFlagTextPaint = TextPaint().apply {
        textSize = 12f.sp()
        color = context.getColor(R.color.darkTextPrimary)
        typeface = graphicMedium
    }
    /**
     * Value flag alpha in the range 0 to 1, applied to both the background paint and the text
     * paint. The setter redraws, so the fade animator needs no other hook.
     */
    private var miniFlagAlpha = 1f
        set(value) {
            field = value
            miniFlagRectBackgroundPaint.alpha = alphaInt(value)
            miniFlagTextPaint.alpha = alphaInt(value)
            invalidate()
        }

    /* demandRate stuff */
    private val demandRateCircleRadius = 4f.pxToDp()
    private val demandCircleRipplePaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        strokeWidth = 2f.pxToDp()
        style = Paint.Style.STROKE
        alpha = alphaInt(0.6f)
    }
    private val demandRatePointerPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.FILL
        alpha = alphaInt(0.2f)
    }
    /**
     * Bar under which the demand rate pulse is drawn, or -1 for none. It indexes bars directly, so
     * any value other than -1 must be below bars.size.
     */
    var demandRateIndex = -1

    private var demandRateRippleOneRadius = 0f
    private var demandRateRippleTwoRadius = 0f
    private var demandRateRippleThreeRadius = 0f

    /**
     * Pulse progress from the compound view's animator. For 0.5, the pointer alpha input is 1.0
     * and the ripple alpha input is 0.5. The ripple factors are 0.25, about 0.29 and about 0.33,
     * so drawDemandRateIndicator draws rings of demandRateCircleRadius times 1.25, 1.29 and 1.33.
     * The rings fade as they grow.
     */
    var demandRateCircleMultiplier: Float = 0f
        set(value) {
            field = value
            demandRatePointerPaint.alpha = alphaInt(value * 2f)
            demandCircleRipplePaint.alpha = alphaInt(1f - value)

            demandRateRippleOneRadius = value / 2f
            demandRateRippleTwoRadius = value / 1.75f
            demandRateRippleThreeRadius = value / 1.5f
            invalidate()
        }

    /**
     * Paint.setColor also sets alpha from the colour, so each alpha assignment here and below
     * comes after the matching colour, as with budgetPathPaint, the axis text paints and
     * flagPathPaint.
     */
    init {
        xAxisTextPaint.typeface = graphicSemiBold
        overBudgetPaint.isAntiAlias = true
        underBudgetPaint.isAntiAlias = true
        disabledBarPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = context.color(R.color.icon_color_primary)
        }
        budgetPathPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = Color.WHITE
            alpha = alphaInt(0.7f)
            strokeCap = Paint.Cap.ROUND
            pathEffect = DashPathEffect(floatArrayOf(2f, 10f), 0f)
        }
        flagPathPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        flagDividerPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = 2f
            alpha = alphaInt(0.3f)
        }
        barChartBottomPathPaint.apply {
            color = ContextCompat.getColor(context, R.color.barChartBottomPathColor)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 2f
            alpha = alphaInt(0.12f)
        }
        flagContainerPaint.isAntiAlias = true
        flagDateTextPaint.apply {
            textSize = 12f.sp()
            typeface = graphicMedium
            isAntiAlias = true
            color = Color.WHITE
        }
        flagValueTextPaint.apply {
            textSize = 12f.sp()
            typeface = graphicMedium
            isAntiAlias = true
            color = Color.WHITE
        }
        flagEstimateTextPaint.apply {
            textSize = 13f.sp()
            typeface = graphicMedium
            isAntiAlias = true
            color = Color.WHITE
            alpha = alphaInt(0.7f)
        }

        // Colours and sizes come from BarChartProStyleable by attribute index, each with a
        // resource fallback. The array is recycled once the last value has been read.
        val array: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BarChartProStyleable,
            DEFAULT_STYLE_ATTRS,
            DEFAULT_STYLE_RES
        )
        overBudgetPaint.color = array.getColor(19, ContextCompat.getColor(context, R.color.overBudgetDefault))
        overBudgetColor = array.getColor(19, ContextCompat.getColor(context, R.color.overBudgetDefault))
        canvasOverlayPaint.color = array.getColor(3, ContextCompat.getColor(context, android.R.color.transparent))
        underBudgetTopGradient =
            array.getColor(21, ContextCompat.getColor(context, R.color.underBudgetElectricityTopGradient))
        underBudgetBottomGradient =
            array.getColor(20, ContextCompat.getColor(context, R.color.underBudgetElectricityBottomGradient))
        budgetPathPaint.color = array.getColor(4, Color.WHITE)
        budgetPathPaint.alpha = alphaInt(0.5f)
        budgetPathPaint.strokeWidth = array.getDimension(6, resources.getDimension(R.dimen.budgetStrokeWidth))
        alwaysOnPaintTopGradient = array.getColor(1, ContextCompat.getColor(context, R.color.alwaysOnTopGradient))
        alwaysOnPaintBottomGradient =
            array.getColor(0, ContextCompat.getColor(context, R.color.alwaysOnBottomGradient))
        hvacPaintTopGradient = array.getColor(18, ContextCompat.getColor(context, R.color.hvacOnTopGradient))
        hvacPaintBottomGradient = array.getColor(17, ContextCompat.getColor(context, R.color.hvacOnBottomGradient))
        yAxisTextPaint.color = array.getColor(22, ContextCompat.getColor(context, R.color.barChartAxisTextColor))
        yAxisTextPaint.typeface = graphicRegular
        yAxisTextPaint.textSize = array.getDimension(2, resources.getDimension(R.dimen.barAxisTextSize))
        xAxisTextPaint.color = array.getColor(22, ContextCompat.getColor(context, R.color.barChartAxisTextColor))
        xAxisTextPaint.textSize = array.getDimension(2, resources.getDimension(R.dimen.barAxisTextSize))
        yAxisTextPaint.alpha = alphaInt(0.54f)
        xAxisTextPaint.alpha = alphaInt(0.54f)
        flagDividerPaint.color = array.getColor(13, Color.WHITE)
        flagPathPaint.color = array.getColor(13, Color.WHITE)
        flagPathPaint.strokeWidth = array.getDimension(14, resources.getDimension(R.dimen.flagPathStrokeWidth))
        flagContainerPaint.color = array.getColor(8, Color.WHITE)
        flagDateTextPaint.color = array.getColor(9, Color.WHITE)
        flagDateTextPaint.textSize = array.getDimension(10, resources.getDimension(R.dimen.flagDateTextSize))
        flagValueTextPaint.color = array.getColor(15, Color.WHITE)
        flagValueTextPaint.textSize = array.getDimension(16, resources.getDimension(R.dimen.flagValueTextSize))
        flagEstimateTextPaint.textSize =
            array.getDimension(12, resources.getDimension(R.dimen.flagEstimateTextSize))
        flagPathPaint.alpha = alphaInt(0.3f)
        flagContainerPaint.alpha = alphaInt(0.1f)
        array.recycle()
        // Routes this view's touch events to onTouch below.
        setOnTouchListener(this)
    }

    /**
     * Graph bottom as a fraction of measured height; a bottom of 450 in a 500 high view gives 0.9.
     * Before layout and the first draw, when either value is 0, it falls back to
     * ANIMATE_TO_BOTTOM_MULTIPLIER.
     */
    val bottomRatio: Float
        get() = if (graphRect.bottom.toInt() != 0 && measuredHeight != 0) graphRect.bottom / measuredHeight
        else ANIMATE_TO_BOTTOM_MULTIPLIER

    private fun setUnderBudgetBarColor(barColorPair: Pair<Int, Int>) {
        underBudgetTopGradient = barColorPair.first
        underBudgetBottomGradient = barColorPair.second
    }

    /**
     * Handles press, drag and release. On press, the budget icon takes priority over the bars.
     * Otherwise, as on move, the bar whose total rect spans the x position is reported through
     * onIndexDrag if it differs from touchedBarIndex. Only bars whose start date is not in the
     * future are searched, and the index reported is the bar's position among those bars. y is not
     * checked for bars. Release reports onIndexSettled with the last touched index, and other
     * actions return false so the event is not consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (usageTargetBounds(event.x, event.y)) {
                    onBarIndexListener.onUsageTargetClicked(10)
                } else if (bars.isNotEmpty()) {
                    bars.filter { !it.totalBar.startDate.isAfterNow }.forEachIndexed { index, bar ->
                        if (event.x > bar.totalBar.barRectF.left &&
                            event.x < bar.totalBar.barRectF.right &&
                            touchedBarIndex != index
                        ) {
                            touchedBarIndex = index
                            onBarIndexListener.onIndexDrag(index)
                        }
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (touchedBarIndex > -1 && bars.isNotEmpty()) {
                    onBarIndexListener.onIndexSettled(touchedBarIndex)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (bars.isNotEmpty()) {
                    bars.filter { !it.totalBar.startDate.isAfterNow }.forEachIndexed { index, bar ->
                        if (event.x > bar.totalBar.barRectF.left &&
                            event.x < bar.totalBar.barRectF.right &&
                            touchedBarIndex != index
                        ) {
                            touchedBarIndex = index
                            onBarIndexListener.onIndexDrag(index)
                        }
                    }
                }
            }
            else -> return false
        }
        return true
    }

    // the budget icon accepts touches within 10px around its bounds
    private fun usageTargetBounds(x: Float, y: Float): Boolean {
        // These bounds come from the last drawYAxis call, so the hit area moves wherever the
        // budget line placed the icon.
        return x > budgetIconDrawableEnabled.bounds.left - 10 &&
                x < budgetIconDrawableEnabled.bounds.right + 10 &&
                y > budgetIconDrawableEnabled.bounds.top - 10 &&
                y < budgetIconDrawableEnabled.bounds.bottom + 10
    }

    /**
     * Stores the bars and derives the budget scale. maxVal is the largest absolute cost or
     * absolute value, raised to the largest estimate for the current mode; cost falls back to
     * usageToSpending of the value when null. budgetScale is budgetValue / max(maxVal,
     * budgetValue). A budget of 50 with maxVal 200 gives 0.25, and a budget of 300 gives 1.0, so a
     * positive budget line never rises above the graph top.
     */
    fun setBarChartData(
        bars: List<BarStack>,
        usageTarget: UsageTarget,
        periodSelection: PeriodSelection,
        showCost: Boolean
    ) {
        this.showCost = showCost
        this.periodSelection = periodSelection
        val maxVal = if (showCost) {
            val maxEstimate = bars.maxByOrNull { it.totalBar.costEstimate ?: 0.0 }
                ?.totalBar?.costEstimate ?: 0.0
            val maxBar = bars.maxByOrNull {
                abs(it.totalBar.cost ?: abs((it.totalBar.value ?: 0.0).usageToSpending()))
            }
            max(
                maxEstimate,
                abs(maxBar?.totalBar?.cost ?: (maxBar?.totalBar?.value ?: 0.0).usageToSpending())
            )
        } else {
            val maxEstimate = bars.maxByOrNull { it.totalBar.usageEstimate ?: 0.0 }
                ?.totalBar?.usageEstimate ?: 0.0
            val maxBar = bars.maxByOrNull { abs(it.totalBar.value ?: 0.0) }
            max(abs(maxBar?.totalBar?.value ?: 1.0), maxEstimate)
        }
        // A set target is used as is for cost and converted with toKwH for usage; an unset target
        // clears both budgetValue and budgetScale.
        budgetValue = if (usageTarget.isSet) {
            if (showCost) usageTarget.targetValue else usageTarget.targetValue.toKwH()
        } else null
        budgetScale = if (usageTarget.isSet) {
            budgetValue!! / max(maxVal, budgetValue!!)
        } else {
            budgetValue = null
            null
        }
        // Copies the caller's stacks into the chart's own list. The stacks themselves are shared,
        // and drawing writes their barRectF and, for empty past bars, their scaleFactor.
        this.bars.clear()
        this.bars.addAll(bars)
        invalidate()
    }

    /**
     * Moves the top of the animated bar area to multiplierValue times the canvas bottom and
     * redraws. The compound view drives it from 0.1 to 0.95 to collapse the bars and back again to
     * regrow them.
     */
    fun animateTop(multiplierValue: Float) {
        this.animatingTopMultiplier = multiplierValue
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Weather paths are rebuilt on each frame, so they are emptied here even when the early
        // return below skips drawing.
        highTempPath.reset()
        lowTempPath.reset()
        canvas.drawColor(canvasOverlayColor)
        // Nothing is drawn without bars or while selectedIndex points past the last bar, which
        // also keeps the bars[selectedIndex] reads below in range.
        if (bars.isEmpty() || selectedIndex > bars.lastIndex) return

        // drawRects must run first, because it computes graphRect, animatingRect and every bar
        // rect that the later passes read. drawYAxis also positions the budget icon that onTouch
        // tests.
        val rect = canvas.clipBounds
        drawRects(canvas, rect)
        if (filterModeEnabled)
            drawDissagBars(canvas)
        drawBudgetPath(canvas)
        drawXAxis(canvas)
        drawYAxis(canvas, canvas.clipBounds)
        if (periodSelection.verticalFlag) drawVerticalFlag(canvas)
        drawBottomBarPath(canvas)

        if (demandRateIndex > -1) drawDemandRateIndicator(canvas)

        // Both lines start at the first bar's centre and join one point per bar. A point's height
        // is the graph bottom minus the graph height times its scale factor, so 0.75 on a graph
        // from 50 to 450 sits at y 150.
        if (showWeather) {
            if (barChartWeatherList.isNotEmpty()) {
                highTempPath.moveTo(
                    bars.first().totalBar.barRectF.centerX(),
                    graphRect.bottom - (graphRect.height() * barChartWeatherList.first().averageHighScaleFactor)
                )
                lowTempPath.moveTo(
                    bars.first().totalBar.barRectF.centerX(),
                    graphRect.bottom - (graphRect.height() * barChartWeatherList.first().averageLowScaleFactor)
                )
                barChartWeatherList.forEachIndexed { index, barWeather ->
                    if (index < bars.size) {
                        if (barWeather.averageHighScaleFactor > 0) highTempPath.lineTo(
                            bars[index].totalBar.barRectF.centerX(),
                            (graphRect.bottom - (graphRect.height() * barWeather.averageHighScaleFactor))
                        )
                        if (barWeather.averageLowScaleFactor > 0) lowTempPath.lineTo(
                            bars[index].totalBar.barRectF.centerX(),
                            (graphRect.bottom - (graphRect.height() * barWeather.averageLowScaleFactor))
                        )
                    }
                    canvas.drawPath(highTempPath, highTempPaint)
                    canvas.drawPath(lowTempPath, lowTempPaint)
                }
            }
        }

    }

    /**
     * Overlays dissagBars on the main bars by index, using the main bar count for horizontal
     * layout so each overlay lines up with the bar at the same position. With TOU on and a
     * positive value, segments other than ID_FIXED_RATES are stacked, highest rate group first,
     * and sized from animatingRect; with TOU on and no positive value, nothing is drawn. With TOU
     * off the overlay is one gradient in the filter colours, opaque when selected and at 0.3
     * otherwise.
     */
    private fun drawDissagBars(canvas: Canvas) {
        dissagBars.forEachIndexed { index, bar ->
            bar.totalBar.barRectF.set(
                bar.totalBar.left(
                    filterAnimatingRect,
                    index,
                    periodSelection.barSpacingMultiplier,
                    yAxisWidth,
                    bars.size
                ),
                bar.totalBar.top(filterAnimatingRect),
                bar.totalBar.right(filterAnimatingRect, index, yAxisWidth, bars.size),
                bar.totalBar.bottom(filterAnimatingRect)
            )
            if (touEnabled) {
                if (bar.totalBar.value ?: 0.0 > 0.0) {
                    var barSpacing = 0f
                    bar.touBars.filter { it.rateGroupId != RateGroupConstants.ID_FIXED_RATES }
                        .sortedBy { -it.rateGroupId }.forEach { touBar ->
                            touBar.barRectF.set(
                                touBar.left(
                                    animatingRect,
                                    index,
                                    periodSelection.barSpacingMultiplier,
                                    yAxisWidth,
                                    bars.size
                                ),
                                touBar.top(animatingRect) - barSpacing,
                                touBar.right(animatingRect, index, yAxisWidth, bars.size),
                                touBar.bottom(animatingRect) - barSpacing
                            )
                            drawTouBar(touBar, canvas, index)
                            // Each next segment is raised by the height of the segment just drawn
                            // minus barChartSpacing; a segment 40 high with a spacing of 2 raises
                            // the next one by 38.
                            barSpacing = touBar.barRectF.height() - barChartSpacing
                        }
                }
            } else {
                selectedFilterPaint.shader = LinearGradient(
                    0f,
                    bar.totalBar.barRectF.top,
                    0f,
                    bar.totalBar.barRectF.bottom,
                    filterSelectedTopGradient,
                    filterSelectedBottomGradient,
                    Shader.TileMode.CLAMP
                )
                selectedFilterPaint.alpha = handleFilterBarAlpha(index)
                canvas.save()
                canvas.clipRect(
                    bar.totalBar.barRectF.left,
                    bar.totalBar.barRectF.top,
                    bar.totalBar.barRectF.right,
                    bar.totalBar.barRectF.bottom
                )
                canvas.drawRect(bar.totalBar.barRectF, selectedFilterPaint)
                canvas.restore()
            }
        }
    }

    /**
     * Draws a filled pointer and three ripple rings centred under the chosen bar on the animated
     * area's bottom edge. Each ring's radius uses its own factor from demandRateCircleMultiplier,
     * so the rings grow at different rates.
     */
    private fun drawDemandRateIndicator(canvas: Canvas) {
        canvas.drawCircle(
            bars[demandRateIndex].totalBar.barRectF.centerX(),
            animatingRect.bottom,
            demandRateCircleRadius,
            demandRatePointerPaint
        )

        // DRAW 3 STAGGERED RIPPLE CIRCLES
        canvas.drawCircle(
            bars[demandRateIndex].totalBar.barRectF.centerX(),
            animatingRect.bottom,
            demandRateCircleRadius * (demandRateRippleOneRadius + 1),
            demandCircleRipplePaint
        )
        canvas.drawCircle(
            bars[demandRateIndex].totalBar.barRectF.centerX(),
            animatingRect.bottom,
            demandRateCircleRadius * (demandRateRippleTwoRadius + 1),
            demandCircleRipplePaint
        )
        canvas.drawCircle(
            bars[demandRateIndex].totalBar.barRectF.centerX(),
            animatingRect.bottom,
            demandRateCircleRadius * (demandRateRippleThreeRadius + 1),
            demandCircleRipplePaint
        )

    }

    /**
     * Thin line along the graph bottom, drawn on the fixed graphRect so it stays in place while
     * the bars animate.
     */
    private fun drawBottomBarPath(canvas: Canvas) {
        barChartBottomPath.reset()
        barChartBottomPath.moveTo(
            graphRect.left,
            graphRect.bottom
        )
        barChartBottomPath.lineTo(
            graphRect.right,
            graphRect.bottom
        )
        canvas.drawPath(barChartBottomPath, barChartBottomPathPaint)
    }

    /**
     * Builds the value text for the selected bar and hands it to showValueFlag. In filter mode the
     * text comes from the dissagBars entry at the same index when that entry exists. Only period
     * selections with verticalFlag reach this method.
     */
    private fun drawVerticalFlag(canvas: Canvas) {
        if (selectedIndex != -1) {
            val bar = bars[selectedIndex]
            flagPath.reset()
            flagDividerPath.reset()
            val usageString = if (
                filterModeEnabled && selectedIndex <= dissagBars.lastIndex) {
                dissagBars[selectedIndex].totalBar.formatUsageValue(
                    showCost,
                    fuelType,
                    dissagBars.indexOf(bar) == dissagBars.lastIndex
                )
            } else
                bar.totalBar.formatUsageValue(
                    showCost,
                    fuelType,
                    selectedIndex == dissagBars.lastIndex
                )

            showValueFlag(canvas, usageString)
        }
    }


    /**
     * Places a white rounded box above the selected bar. Text no wider than the bar gets a box as
     * wide as the bar. Wider text grows the box to the text width plus spacing: rightward from the
     * first bar, leftward from the last bar, and evenly about the centre elsewhere. With a single
     * bar, the first-bar branch applies. For a middle bar from 100 to 130, text width 50 and
     * spacing 8, the box runs from 86 to 144.
     */
    private fun showValueFlag(canvas: Canvas, value: String) {
        val bar = bars[selectedIndex]
        miniFlagTextPaint.getTextBounds(value, 0, value.length, miniFlagTextRect)

        miniFlagBackgroundRect.set(
            when (selectedIndex) {
                0 -> bar.totalBar.barRectF.left.toInt()
                bars.lastIndex -> {
                    if (miniFlagTextRect.width() > bar.totalBar.barRectF.width())
                        bar.totalBar.barRectF.right.toInt() - miniFlagTextRect.width() - spacing.toInt()
                    else bar.totalBar.barRectF.left.toInt()
                }
                else -> {
                    if (miniFlagTextRect.width() > bar.totalBar.barRectF.width())
                        bar.totalBar.barRectF.centerX().toInt() - miniFlagTextRect.halfWidth()
                            .toInt() - (spacing / 2).toInt()
                    else bar.totalBar.barRectF.left.toInt()
                }
            },
            bar.totalBar.barRectF.top.toInt() - miniFlagTextRect.height() - (2 * spacing).toInt(),
            when (selectedIndex) {
                0 -> {
                    if (miniFlagTextRect.width() > bar.totalBar.barRectF.width())
                        bar.totalBar.barRectF.left.toInt() + miniFlagTextRect.width() + spacing.toInt()
                    else bar.totalBar.barRectF.right.toInt()
                }
                bars.lastIndex -> bar.totalBar.barRectF.right.toInt()
                else -> {
                    if (miniFlagTextRect.width() > bar.totalBar.barRectF.width())
                        bar.totalBar.barRectF.centerX()
                            .toInt() + miniFlagTextRect.halfWidth().toInt() + (spacing / 2).toInt()
                    else bar.totalBar.barRectF.right.toInt()
                }
            },
            bar.totalBar.barRectF.top.toInt() - spacing.toInt()
        )

        canvas.drawRoundRect(
            RectF(miniFlagBackgroundRect),
            flagRadius,
            flagRadius,
            miniFlagRectBackgroundPaint
        )
        // The text is centred horizontally, with its baseline placed half the text height below
        // the box's centre.
        canvas.drawText(
            value,
            (miniFlagBackgroundRect.centerX() - miniFlagTextRect.halfWidth()),
            (miniFlagBackgroundRect.exactCenterY() + miniFlagTextRect.halfHeight()),
            miniFlagTextPaint
        )
    }


    /**
     * Draws the dashed budget line across graphRect at budgetScale of its height, which is y 350
     * for a scale of 0.25 on a graph from 50 to 450. Nothing is drawn without a budget. Alpha is
     * reset on every draw, 0.3 with TOU on and full otherwise, replacing the 0.5 from init.
     */
    private fun drawBudgetPath(canvas: Canvas) {
        budgetScale?.let { scale ->
            budgetPath.reset()
            budgetPath.moveTo(
                graphRect.left,
                graphRect.bottom - (graphRect.height() * scale.toFloat())
            )
            budgetPath.lineTo(
                graphRect.right,
                graphRect.bottom - (graphRect.height() * scale.toFloat())
            )
            canvas.drawPath(
                budgetPath,
                if (touEnabled) budgetPathPaint.apply {
                    alpha = alphaInt(0.3f)
                } else budgetPathPaint.apply {
                    alpha = alphaInt(1f)
                }
            )
        }
    }

    /**
     * Shows a bar's estimate as hatching from the estimate height down to the bar bottom. The
     * estimate is scaled with scaleToMaxVal against the largest value, or the largest cost in cost
     * mode, raised to the budget when one is given. When the estimate for the current mode is
     * null, barRect stays empty and no hatching appears. The value bar's rect is then filled with
     * estimateOverlayPaint, and drawRects paints the value bar over it.
     */
    private fun drawEstimateBar(canvas: Canvas, bar: BarStack, budget: Double?) {
        val maxBar = if (showCost) {
            bars.maxByOrNull { barStack ->
                barStack.totalBar.cost ?: (barStack.totalBar.value ?: 0.0).usageToSpending()
            }
        } else {
            bars.maxByOrNull { barStack ->
                barStack.totalBar.value ?: 0.0
            }
        }
        val maxVal = if (showCost) maxBar?.totalBar?.cost
            ?: (maxBar?.totalBar?.value ?: 0.0).usageToSpending()
        else maxBar?.totalBar?.value ?: 0.0

        val valToUse = budget?.let { max(maxVal, it) } ?: maxVal

        val estimateScale: Float? = if (showCost) {
            bar.totalBar.costEstimate?.scaleToMaxVal(valToUse, 0.0)?.toFloat()
        } else {
            bar.totalBar.usageEstimate?.scaleToMaxVal(valToUse, 0.0)?.toFloat()
        }

        val barRect = RectF()
        estimateScale?.let { scale ->
            barRect.set(
                bar.totalBar.barRectF.left,
                animatingRect.bottom - (animatingRect.height() * scale),
                bar.totalBar.barRectF.right,
                bar.totalBar.barRectF.bottom
            )
        }

        // The hatch drawable is loaded and made into a repeating bitmap on every call, then
        // clipped to a rounded rect so its corners match the bars.
        val estimateHashDrawable = resources.getDrawable(R.drawable.hash2, null)
        val hashDrawable = BitmapDrawable(resources, estimateHashDrawable.toBitmap())
        hashDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        hashDrawable.alpha = alphaInt(0.3f)
        hashDrawable.setBounds(
            barRect.left.toInt(),
            barRect.top.toInt(),
            barRect.right.toInt(),
            barRect.bottom.toInt()
        )
        canvas.save()
        val path = Path().apply {
            addRoundRect(
                barRect,
                radius,
                radius,
                Path.Direction.CW
            )
            close()
        }
        canvas.clipPath(path)
        hashDrawable.draw(canvas)
        canvas.restore()
        canvas.drawRoundRect(
            bar.totalBar.barRectF.left,
            bar.totalBar.barRectF.top,
            bar.totalBar.barRectF.right,
            bar.totalBar.barRectF.bottom,
            radius,
            radius,
            estimateOverlayPaint
        )
    }


    /**
     * Lays out the plot and draws all main bars. graphRect's top is fixed at 0.1 of the canvas
     * bottom, while the animated rects follow animatingTopMultiplier. All three keep yAxisWidth on
     * the left, room for the budget icon on the right and xAxisHeight at the bottom. Drawing is
     * clipped to graphRect, so an overshooting animation cannot paint bars over the axis text. For
     * each stack it picks colours, draws any estimate, then the bar or a stub, then stacked TOU
     * segments.
     */
    private fun drawRects(
        canvas: Canvas,
        rect: Rect
    ) {
        graphRect.set(
            rect.left + yAxisWidth,
            rect.top + (rect.bottom * ANIMATE_TO_TOP_MULTIPLIER),
            rect.right - iconSize - iconMargin * 2,
            rect.bottom - xAxisHeight
        )
        animatingRect.set(
            rect.left + yAxisWidth,
            rect.top + (rect.bottom * animatingTopMultiplier),
            rect.right - iconSize - iconMargin * 2,
            rect.bottom - xAxisHeight
        )
        filterAnimatingRect.set(
            rect.left + yAxisWidth,
            rect.top + (rect.bottom * animatingTopMultiplier),
            rect.right - iconSize - iconMargin * 2,
            rect.bottom - xAxisHeight
        )
        canvas.save()
        canvas.clipRect(graphRect)

        bars.forEachIndexed { index, bar ->
            val parentTouBar = bar.touBars.maxByOrNull { it.value ?: 0.0 }
            bar.totalBar.barRectF.set(
                bar.totalBar.left(
                    animatingRect,
                    index,
                    periodSelection.barSpacingMultiplier,
                    yAxisWidth,
                    bars.size
                ),
                bar.totalBar.top(animatingRect),
                bar.totalBar.right(animatingRect, index, yAxisWidth, bars.size),
                bar.totalBar.bottom(animatingRect)
            )
            // Filter mode paints every main bar white at 0.3 as a backdrop for the overlay,
            // setting colour before alpha because setColor resets alpha. Otherwise a null value
            // counts as positive through Double.MAX_VALUE. Positive bars get budget or TOU
            // colours, zero or negative bars get the solar shades, and the selected bar is opaque
            // while the others drop to 0.3.
            if (filterModeEnabled) {
                overBudgetPaint.color = Color.WHITE
                underBudgetGradientTop = Color.WHITE
                underBudgetGradientBottom = Color.WHITE
                overBudgetPaint.alpha = alphaInt(0.3f)
                underBudgetPaint.alpha = alphaInt(0.3f)
            } else {
                if (!touEnabled) {
                    overBudgetPaint.color =
                        if (bar.totalBar.value ?: Double.MAX_VALUE > 0.0) {
                            overBudgetColor
                        } else {
                            solarShadeThreeShadesDarker
                        }
                    underBudgetGradientTop =
                        if (bar.totalBar.value ?: Double.MAX_VALUE > 0.0) {
                            underBudgetTopGradient
                        } else {
                            solarShadeThreeShadesDarker
                        }
                    underBudgetGradientBottom =
                        if (bar.totalBar.value ?: Double.MAX_VALUE > 0.0) {
                            underBudgetBottomGradient
                        } else {
                            solarShade
                        }
                    overBudgetPaint.alpha = handleAlpha(index)
                    underBudgetPaint.alpha = handleAlpha(index)
                } else {
                    underBudgetGradientTop = if (bar.totalBar.value ?: Double.MAX_VALUE > 0.0) {
                        if (bar.touBars.isEmpty()) {
                            underBudgetTopGradient
                        } else {
                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot parse, so touPeakColor must be in a form it accepts, such as
                            // #RRGGBB.
                            parentTouBar?.touPeakColor?.let { Color.parseColor(it) }
                                ?: defaultTouColor
                        }
                    } else solarShadeThreeShadesDarker

                    underBudgetGradientBottom = if (bar.totalBar.value ?: Double.MAX_VALUE > 0.0) {
                        if (bar.touBars.isEmpty()) {
                            underBudgetBottomGradient
                        } else {
                            parentTouBar?.touPeakColor?.let { Color.parseColor(it) }
                                ?: defaultTouColor
                        }
                    } else solarShade
                    overBudgetPaint.alpha = handleAlpha(index)
                    underBudgetPaint.alpha = handleAlpha(index)
                }
            }

            // The estimate is drawn before the value bar, so the bar paints over it.
            if (bar.totalBar.usageEstimate != null) {
                drawEstimateBar(canvas, bar, budgetValue)
            }

            // Positive values with TOU on use the single-colour parent bar; negative values, and
            // all values with TOU off, go through drawBars and its split at the budget line.
            if (bar.totalBar.value != null && bar.totalBar.value != 0.0) {
                if (touEnabled) {
                    if (bar.totalBar.value ?: 0.0 > 0.0) {
                        drawParentTouBar(bar, canvas, index)
                    } else drawBars(canvas, bar, index)
                } else drawBars(canvas, bar, index)
            } else {
                // A zero or null bar in the past gets a flat disabled stub, barChartSpacing high,
                // on the bottom edge, and its shared scaleFactor is set to 0.1. Future bars draw
                // nothing.
                if (bar.totalBar.startDate.isBeforeNow) {

                    bar.totalBar.scaleFactor = 0.1
                    bar.totalBar.barRectF.set(
                        bar.totalBar.left(
                            animatingRect,
                            index,
                            periodSelection.barSpacingMultiplier,
                            yAxisWidth,
                            bars.size
                        ),
                        bar.totalBar.bottom(animatingRect) - barChartSpacing,
                        bar.totalBar.right(animatingRect, index, yAxisWidth, bars.size),
                        bar.totalBar.bottom(animatingRect)
                    )
                    canvas.save()
                    canvas.clipRect(bar.totalBar.barRectF)
                    canvas.drawRoundRect(bar.totalBar.barRectF, radius, radius, disabledBarPaint)
                    canvas.restore()
                }

            }
            if (!filterModeEnabled && touEnabled) {
                if (bar.totalBar.value ?: 0.0 > 0.0) {
                    if (periodSelection == PeriodSelection.BILL_OVER_BILL) {
                        // rate group 4 is left out; rate group 8 hangs from the top of the total bar
                        val usageAndDemandBars = bar.touBars.filter { it.rateGroupId != 4 }
                        var barSpacing = 0f

                        // Sorting by descending rateGroupId puts rate group 8 first. Its branch
                        // does not touch barSpacing, so the first stacked segment still starts at
                        // the bottom.
                        usageAndDemandBars.sortedBy { -it.rateGroupId }
                            .forEach { touBar ->

                                if (touBar.rateGroupId == 8) {
                                    touBar.barRectF.set(
                                        touBar.left(
                                            animatingRect,
                                            index,
                                            periodSelection.barSpacingMultiplier,
                                            yAxisWidth,
                                            bars.size
                                        ),
                                        bar.totalBar.barRectF.top,
                                        touBar.right(animatingRect, index, yAxisWidth, bars.size),
                                        bar.totalBar.barRectF.top.fromTop(
                                            animatingRect,
                                            touBar.scaleFactor.toFloat()
                                        )
                                    )
                                    drawTouBar(touBar, canvas, index, true)

                                } else {
                                    touBar.barRectF.set(
                                        touBar.left(
                                            animatingRect,
                                            index,
                                            periodSelection.barSpacingMultiplier,
                                            yAxisWidth,
                                            bars.size
                                        ),
                                        touBar.top(animatingRect) - barSpacing,
                                        touBar.right(animatingRect, index, yAxisWidth, bars.size),
                                        touBar.bottom(animatingRect) - barSpacing
                                    )
                                    drawTouBar(touBar, canvas, index)
                                    barSpacing = touBar.barRectF.height() - barChartSpacing
                                }
                            }

                    } else {
                        // Other periods drop rate groups 4 and 8 and stack the rest in ascending
                        // rateGroupId order.
                        var barSpacing = 0f
                        bar.touBars.filter { it.rateGroupId != 4 && it.rateGroupId != 8 }
                            .sortedBy { it.rateGroupId }.forEach { touBar ->
                                touBar.barRectF.set(
                                    touBar.left(
                                        animatingRect,
                                        index,
                                        periodSelection.barSpacingMultiplier,
                                        yAxisWidth,
                                        bars.size
                                    ),
                                    touBar.top(animatingRect) - barSpacing,
                                    touBar.right(animatingRect, index, yAxisWidth, bars.size),
                                    touBar.bottom(animatingRect) - barSpacing
                                )
                                drawTouBar(touBar, canvas, index)
                                barSpacing = touBar.barRectF.height() - barChartSpacing
                            }
                    }
                }
            }

        }

        canvas.restore()
    }

    /**
     * Chooses how a non-TOU bar is drawn. Negative values, and every bar when there is no budget,
     * go to drawUnderBudgetBar. With a budget, a bar whose scaleFactor is below budgetScale and
     * above 0.01 in size is drawn as one gradient. Any other bar with a numeric scaleFactor is
     * split at the budget line, and a NaN scaleFactor with a budget draws nothing.
     */
    private fun drawBars(canvas: Canvas, bar: BarStack, index: Int) {
        if (bar.totalBar.value ?: 0.0 < 0.0 && !bar.totalBar.scaleFactor.isNaN()) {
            drawUnderBudgetBar(bar, canvas, index)
        } else {
            budgetScale?.let { scale ->
                if (bar.totalBar.scaleFactor < scale && !bar.totalBar.scaleFactor.isNaN() && abs(
                        bar.totalBar.scaleFactor
                    ) > 0.01f
                ) {
                    underBudgetPaint.shader = LinearGradient(
                        0f,
                        bar.totalBar.barRectF.top,
                        0f,
                        bar.totalBar.barRectF.bottom,
                        underBudgetGradientTop,
                        underBudgetGradientBottom,
                        Shader.TileMode.CLAMP
                    )
                    underBudgetPaint.alpha = if (filterModeEnabled) {
                        handleFilterParentAlpha(index)
                    } else {
                        handleAlpha(index)
                    }

                    canvas.save()
                    bar.totalBar.barRectF.bottom += radius / 2
                    canvas.clipRect(
                        bar.totalBar.barRectF.left,
                        bar.totalBar.barRectF.top,
                        bar.totalBar.barRectF.right,
                        bar.totalBar.barRectF.bottom
                    )
                    canvas.drawRoundRect(bar.totalBar.barRectF, radius, radius, underBudgetPaint)
                    canvas.restore()
                } else if (!bar.totalBar.scaleFactor.isNaN()) drawUnderBudgetBar(
                    bar,
                    canvas,
                    index
                )
            } ?: drawUnderBudgetBar(bar, canvas, index)
        }
    }

    /**
     * Draws a positive TOU bar in one colour: white in filter mode, the under-budget gradient when
     * it has no segments, or else its totalBar.touPeakColor or defaultTouColor at both ends. The
     * selected bar is opaque, or 0.5 in filter mode, and the others are 0.3. Stacked segments from
     * drawRects are painted over it.
     */
    private fun drawParentTouBar(bar: BarStack, canvas: Canvas, index: Int) {
        touBarPaint.isAntiAlias = true
        touBarPaint.shader = LinearGradient(
            0f,
            bar.totalBar.barRectF.top,
            0f,
            bar.totalBar.barRectF.bottom,
            if (filterModeEnabled) {
                Color.WHITE
            } else {
                if (bar.touBars.isEmpty()) underBudgetTopGradient
                else bar.totalBar.touPeakColor?.let { Color.parseColor(it) } ?: defaultTouColor
            },
            if (filterModeEnabled) {
                Color.WHITE
            } else {
                if (bar.touBars.isEmpty()) underBudgetBottomGradient
                else bar.totalBar.touPeakColor?.let { Color.parseColor(it) } ?: defaultTouColor
            },
            Shader.TileMode.CLAMP
        )

        touBarPaint.alpha = if (filterModeEnabled) {
            handleFilterParentAlpha(index)
        } else {
            handleAlpha(index)
        }

        canvas.save()
        // Extending the rect by half the radius and clipping at the original bottom cuts off the
        // lower part of the bottom corner curves, while the top stays rounded. The extra half
        // radius remains in barRectF until drawRects sets the rect again on the next frame.
        bar.totalBar.barRectF.bottom += radius / 2
        canvas.clipRect(
            bar.totalBar.barRectF.left,
            bar.totalBar.barRectF.top,
            bar.totalBar.barRectF.right,
            bar.totalBar.barRectF.bottom - radius / 2
        )
        canvas.drawRoundRect(bar.totalBar.barRectF, radius, radius, touBarPaint)
        canvas.restore()
    }

    /**
     * Fills one segment with its touPeakColor, or defaultTouColor, at the alpha for its stack's
     * selection. curve is set only for the rate group 8 segment that hangs from the bar top, which
     * gets rounded corners; stacked segments stay square.
     */
    private fun drawTouBar(
        bar: Bar,
        canvas: Canvas,
        index: Int,
        curve: Boolean = false
    ) {
        touBarPaint.isAntiAlias = true
        touBarPaint.shader = LinearGradient(
            0f,
            bar.barRectF.top,
            0f,
            bar.barRectF.bottom,
            bar.touPeakColor?.let {
                Color.parseColor(it)
            } ?: defaultTouColor,
            bar.touPeakColor?.let {
                Color.parseColor(it)
            } ?: defaultTouColor,
            Shader.TileMode.CLAMP
        )

        touBarPaint.alpha = handleAlpha(index)

        canvas.save()
        bar.barRectF.bottom += radius / 2
        canvas.clipRect(
            bar.barRectF.left,
            bar.barRectF.top,
            bar.barRectF.right,
            bar.barRectF.bottom - radius / 2
        )
        if (curve) canvas.drawRoundRect(bar.barRectF, radius, radius, touBarPaint)
        else canvas.drawRect(bar.barRectF, touBarPaint)
        canvas.restore()
    }


    /**
     * Splits a bar at the budget line. The part above budgetTop is filled with overBudgetPaint,
     * and the part below with a gradient running from budgetTop to the bar bottom. For a bar from
     * y 200 to 450 with budgetTop 350, 200 to 350 gets the over-budget colour and 350 to 450 the
     * gradient. Without a budget budgetTop is 0, so the upper clip is empty and the whole bar is
     * gradient.
     */
    private fun drawUnderBudgetBar(
        bar: BarStack,
        canvas: Canvas,
        index: Int
    ) {

        underBudgetPaint.shader = LinearGradient(
            0f,
            budgetTop,
            0f,
            bar.totalBar.barRectF.bottom,
            underBudgetGradientTop,
            underBudgetGradientBottom,
            Shader.TileMode.CLAMP
        )

        canvas.save()
        canvas.clipRect(
            bar.totalBar.barRectF.left,
            bar.totalBar.barRectF.top,
            bar.totalBar.barRectF.right,
            budgetTop
        )
        overBudgetPaint.alpha = if (filterModeEnabled) {
            handleFilterParentAlpha(index)
        } else {
            handleAlpha(index)
        }
        canvas.drawRoundRect(bar.totalBar.barRectF, radius, radius, overBudgetPaint)
        canvas.restore()
        canvas.save()
        bar.totalBar.barRectF.bottom += radius / 2
        canvas.clipRect(
            bar.totalBar.barRectF.left,
            budgetTop,
            bar.totalBar.barRectF.right,
            bar.totalBar.barRectF.bottom - radius / 2
        )
        underBudgetPaint.alpha = if (filterModeEnabled) {
            handleFilterParentAlpha(index)
        } else {
            handleAlpha(index)
        }
        canvas.drawRoundRect(bar.totalBar.barRectF, radius, radius, underBudgetPaint)
        canvas.restore()
    }


    /**
     * Y of the budget line inside graphRect, or 0 when there is no budget; drawUnderBudgetBar
     * relies on that 0 to give an empty over-budget part.
     */
    private val budgetTop: Float
        get() = budgetScale?.toFloat()
            ?.let { graphRect.bottom - (graphRect.height() * it) } ?: 0f

    /**
     * Height for the top y-axis label: the graph top with weather, the budget line with a budget,
     * otherwise the top of the bar with the largest scaleFactor. The !! holds because onDraw
     * returns early when bars is empty.
     */
    private fun yAxisMaxValTop(): Float {
        if (showWeather) return graphRect.top
        budgetValue?.let {
            budgetScale?.let { scale ->
                return graphRect.bottom - (graphRect.height() * scale.toFloat())
            }
        }
        val maxBar = bars.maxByOrNull { it.totalBar.scaleFactor }
        return (graphRect.bottom - (graphRect.height() * maxBar!!.totalBar.scaleFactor)).toFloat()
    }

    private fun yAxisMaxBarValTop(): Float = graphRect.top

    /**
     * Y grows downward, so the top plus 0.33 of the height is where two thirds of the value range
     * sits, and the top plus 0.66 is one third. On a graph from 50 to 450 these are 182 and 314.
     */
    private fun twoThirdHeight(): Float = graphRect.top + graphRect.height() * 0.33f

    private fun oneThirdHeight(): Float = graphRect.top + graphRect.height() * 0.66f

    /**
     * Weather labels sit 5% below the top and at the middle, beside FAHRENHEIT_MAX and half of it.
     */
    private fun topWeatherLabelHeight(): Float = graphRect.top + graphRect.height() * 0.05f

    private fun middleWeatherLabelHeight(): Float = graphRect.top + graphRect.height() * 0.5f

    /**
     * Midway between the graph bottom and the budget line, which is y 350 for budgetScale 0.5 on a
     * graph from 50 to 450. With weather, or with no budget, it is the graph centre.
     */
    private val halfBudgetTop: Float
        get() = if (showWeather) graphRect.centerY()
        else budgetValue?.let {
            budgetScale?.let { scale -> (graphRect.bottom - graphRect.height() * (scale / 2f)).toFloat() }
        } ?: graphRect.centerY()

    /**
     * The selected index is opaque (255) and the others are 0.3. Bars, segments and x-axis labels
     * all use this.
     */
    private fun handleAlpha(index: Int): Int {
        return if (selectedIndex == index) 255 else alphaInt(0.3f)
    }

    /**
     * In filter mode the selected main bar stays at 0.5 behind its overlay.
     */
    private fun handleFilterParentAlpha(index: Int): Int {
        return if (selectedIndex == index) alphaInt(0.5f) else alphaInt(0.3f)
    }

    private fun handleFilterBarAlpha(index: Int): Int {
        return if (selectedIndex == index) 255 else alphaInt(0.3f)
    }

    /**
     * Writes x-axis labels below the bars, centred through each bar's centerText helpers. Bars at
     * multiples of periodSelection.denominator get a label, the selected bar always gets its own,
     * and the rest get a small dot. ZOOM_MONTH with more than seven bars instead labels bar 0 and
     * each Monday start at low alpha, then draws the selected label again on top.
     */
    private fun drawXAxis(canvas: Canvas) {
        if (periodSelection == PeriodSelection.ZOOM_MONTH) {
            if (bars.size > 7) {
                // label the first bar and every bar whose start date is on day of week 1
                val labelIndexes = arrayListOf(0)
                // Joda's dayOfWeek uses ISO numbering, in which 1 is Monday.
                bars.filter { it.totalBar.startDate.dayOfWeek == 1 }
                    .forEach { labelIndexes.add(bars.indexOf(it)) }
                labelIndexes.forEach { labelIndex ->
                    val bar = bars[labelIndex]
                    val label = bar.totalBar.xAxisLabel.uppercase()
                    xAxisTextPaint.alpha = alphaInt(0.3f)
                    xAxisTextPaint.getTextBounds(label, 0, label.length, budgetTextRect)
                    canvas.drawText(
                        label,
                        bar.totalBar.centerTextHorizontal(budgetTextRect),
                        bar.totalBar.centerTextVertical(xAxisLabelTopMargin),
                        xAxisTextPaint
                    )
                }
                bars.forEachIndexed { index, bar ->
                    val label = bar.totalBar.xAxisLabel.uppercase()
                    xAxisTextPaint.getTextBounds(label, 0, label.length, budgetTextRect)
                    if (selectedIndex == index) {
                        xAxisTextPaint.getTextBounds(label, 0, label.length, budgetTextRect)
                        // The same paint serves every label, so alpha is set for each label;
                        // otherwise the 0.3 from the pass above would carry over.
                        xAxisTextPaint.alpha = handleAlpha(selectedIndex)
                        canvas.drawText(
                            label,
                            bars[selectedIndex].totalBar.centerTextHorizontal(budgetTextRect),
                            bars[selectedIndex].totalBar.centerTextVertical(xAxisLabelTopMargin),
                            xAxisTextPaint
                        )
                    }
                }
            } else {
                bars.forEachIndexed { index, bar ->
                    val label = bar.totalBar.xAxisLabel.uppercase()
                    xAxisTextPaint.getTextBounds(label, 0, label.length, budgetTextRect)
                    xAxisTextPaint.alpha = handleAlpha(index)
                    if (index % periodSelection.denominator == 0) {
                        canvas.drawText(
                            label,
                            bar.totalBar.centerTextHorizontal(budgetTextRect),
                            bar.totalBar.centerTextVertical(xAxisLabelTopMargin),
                            xAxisTextPaint
                        )
                    } else if (selectedIndex == index) {
                        xAxisTextPaint.getTextBounds(label, 0, label.length, budgetTextRect)
                        xAxisTextPaint.alpha = handleAlpha(selectedIndex)
                        canvas.drawText(
                            label,
                            bars[selectedIndex].totalBar.centerTextHorizontal(budgetTextRect),
                            bars[selectedIndex].totalBar.centerTextVertical(xAxisLabelTopMargin),
                            xAxisTextPaint
                        )
                    } else {
                        monthCirclePaint.alpha = handleAlpha(index)
                        canvas.drawCircle(
                            bar.totalBar.barRectF.centerX(),
                            graphRect.bottom + 10f.pxToDp(),
                            barChartSpacing,
                            monthCirclePaint
                        )
                    }
                }
            }
        } else {
            bars.forEachIndexed { index, bar ->
                val label = bar.totalBar.xAxisLabel.uppercase()
                xAxisTextPaint.getTextBounds(label, 0, label.length, budgetTextRect)
                xAxisTextPaint.alpha = handleAlpha(index)
                if (index % periodSelection.denominator == 0) {
                    canvas.drawText(
                        label,
                        bar.totalBar.centerTextHorizontal(budgetTextRect),
                        bar.totalBar.centerTextVertical(xAxisLabelTopMargin),
                        xAxisTextPaint
                    )
                } else if (selectedIndex == index) {
                    xAxisTextPaint.getTextBounds(label, 0, label.length, budgetTextRect)
                    xAxisTextPaint.alpha = handleAlpha(selectedIndex)
                    canvas.drawText(
                        label,
                        bars[selectedIndex].totalBar.centerTextHorizontal(budgetTextRect),
                        bars[selectedIndex].totalBar.centerTextVertical(xAxisLabelTopMargin),
                        xAxisTextPaint
                    )
                } else {
                    monthCirclePaint.alpha = handleAlpha(index)
                    canvas.drawCircle(
                        bar.totalBar.barRectF.centerX(),
                        graphRect.bottom + 10f.pxToDp(),
                        barChartSpacing,
                        monthCirclePaint
                    )
                }
            }
        }
    }

    /**
     * Writes the y-axis labels, the unit caption and the budget icon. The top label is the weather
     * maximum, the budget or the largest value. Middle labels depend on the period: DAY_OVER_DAY
     * has one at the half budget, and other periods have two at one and two thirds, dropped when
     * near the budget label. In cost mode the labels carry the default locale's currency symbol.
     * maxVal here uses neither absolute values nor estimates, unlike setBarChartData.
     */
    private fun drawYAxis(canvas: Canvas, rect: Rect) {
        yAxisRect.set(rect.left.toFloat(), graphRect.top, rect.left + yAxisWidth, rect.bottom.toFloat())
        var maxYAxisLabel = ""
        var halfYAxisLabel = ""
        val maxVal = if (showCost) {
            val maxCostBar = bars.maxByOrNull { it.totalBar.cost ?: (it.totalBar.value ?: 0.0).usageToSpending() }
            maxCostBar?.totalBar?.cost ?: (maxCostBar?.totalBar?.value ?: 0.0).usageToSpending()
        } else {
            bars.maxByOrNull { it.totalBar.value ?: 0.0 }?.totalBar?.value ?: 0.0
        }
        val labelPadding = yAxisLabelPadding(maxVal)
        var unitLabel: String
        if (showWeather) {
            unitLabel = "F" + resources.getString(R.string.temp_symbol)
            if (UnitLocale.usesCelsius()) {
                unitLabel = "C" + resources.getString(R.string.temp_symbol)
                maxYAxisLabel = FAHRENHEIT_MAX.fahrenheitToCelsius().toString()
                halfYAxisLabel = (FAHRENHEIT_MAX / 2).fahrenheitToCelsius().toString()
            } else {
                maxYAxisLabel = FAHRENHEIT_MAX.toInt().toString()
                halfYAxisLabel = (FAHRENHEIT_MAX / 2).toInt().toString()
            }
        } else {
            // With a positive budget, the top value is the rounded budget; with a zero or negative
            // budget, it is the largest value. Without a budget, it is maxVal rounded.
            val roundedMax = budgetScale?.let { _ ->
                if (budgetValue != null) {
                    if (budgetValue!! > 0.0) {
                        budgetValue!!.roundToInt()
                    } else {
                        (bars.maxByOrNull { it.totalBar.value ?: 0.0 }!!.totalBar.value ?: 0.0).roundToInt()
                    }
                } else {
                    val maxBar = bars.maxByOrNull { it.totalBar.value ?: 0.0 }
                    if (showCost) {
                        (maxBar!!.totalBar.value ?: 0.0).usageToSpending().roundToInt()
                    } else {
                        (maxBar!!.totalBar.value ?: 0.0).roundToInt()
                    }
                }
            } ?: maxVal.roundToInt()

            if (showCost) {
                unitLabel = currencyCode
                maxYAxisLabel = currency + roundedMax
                halfYAxisLabel = currency + roundedMax / 2
            } else {
                unitLabel = energyUnits
                maxYAxisLabel = roundedMax.toString()
                halfYAxisLabel = (roundedMax / 2).toString()
            }
            val maxBarLabel = if (showCost) currency + maxVal.roundToInt() else maxVal.roundToInt().toString()
            budgetScale?.let {
                val roundedMaxVal = roundedMax.toDouble()
                // Puts the top label at the budget line when the rounded budget exceeds the
                // largest bar, or when the largest bar is less than roundedMax / padding above it;
                // otherwise it shows the largest value at the graph top. With a budget of 100 and
                // padding 5, a largest bar of 103 is 3 over, below the limit of 20, so the budget
                // label stays. A bar of 150 shows 150 at the top instead.
                if (roundedMaxVal > maxVal) {
                    drawYAxisVal(canvas, maxYAxisLabel, yAxisRect.yAxisLabelTop(budgetTextRect, yAxisMaxValTop()))
                } else if (maxVal - roundedMaxVal < roundedMaxVal / labelPadding) {
                    drawYAxisVal(canvas, maxYAxisLabel, yAxisRect.yAxisLabelTop(budgetTextRect, yAxisMaxValTop()))
                } else {
                    drawYAxisVal(canvas, maxBarLabel, yAxisRect.yAxisLabelTop(budgetTextRect, yAxisMaxBarValTop()))
                }
            } ?: run {
                drawYAxisVal(canvas, maxBarLabel, yAxisRect.yAxisLabelTop(budgetTextRect, yAxisMaxBarValTop()))
            }
        }
        if (showWeather) {
            drawYAxisVal(canvas, maxYAxisLabel, yAxisRect.yAxisLabelTop(budgetTextRect, topWeatherLabelHeight()))
            drawYAxisVal(canvas, halfYAxisLabel, yAxisRect.yAxisLabelTop(budgetTextRect, middleWeatherLabelHeight()))
        } else if (periodSelection == PeriodSelection.DAY_OVER_DAY) {
            budgetScale?.let {
                // DAY_OVER_DAY places one middle label at halfBudgetTop: half the budget, rounded,
                // when a budget is set, or half of roundedMax without one.
                if ((budgetValue ?: 0.0) > maxVal) {
                    drawYAxisVal(
                        canvas,
                        (if (showCost) currency else "") + (budgetValue?.let { value -> (value / 2).roundToInt() } ?: 0.0).toString(),
                        yAxisRect.yAxisLabelTop(budgetTextRect, halfBudgetTop)
                    )
                } else {
                    val halfBudgetLabel = if (showCost) {
                        currency + (budgetValue!! / 2).roundToInt()
                    } else {
                        (budgetValue!! / 2).roundToInt().toString()
                    }
                    drawYAxisVal(canvas, halfBudgetLabel, yAxisRect.yAxisLabelTop(budgetTextRect, halfBudgetTop))
                }
            } ?: run {
                drawYAxisVal(canvas, halfYAxisLabel, yAxisRect.yAxisLabelTop(budgetTextRect, halfBudgetTop))
            }
        } else {
            // Thirds of maxVal, so 200 gives 132 and 66. With a budget, each third label is
            // dropped when the rounded budget lies within yAxisLabelPadding of it. The budget
            // label is drawn at the budget line only when the budget is below maxVal.
            val twoThirdVal = (0.66f * maxVal).roundToInt()
            val oneThirdVal = (0.33f * maxVal).roundToInt()
            val twoThirdLabel = if (showCost) currency + twoThirdVal else twoThirdVal.toString()
            val oneThirdLabel = if (showCost) currency + oneThirdVal else oneThirdVal.toString()
            budgetScale?.let {
                val budgetLabel = if (showCost) {
                    currency + budgetValue!!.roundToInt()
                } else {
                    budgetValue!!.roundToInt().toString()
                }
                if (abs((budgetValue ?: 0.0).roundToInt() - twoThirdVal) > yAxisLabelPadding(maxVal)) {
                    drawYAxisVal(canvas, twoThirdLabel, yAxisRect.yAxisLabelTop(budgetTextRect, twoThirdHeight()))
                }
                if (abs((budgetValue ?: 0.0).roundToInt() - oneThirdVal) > yAxisLabelPadding(maxVal)) {
                    drawYAxisVal(canvas, oneThirdLabel, yAxisRect.yAxisLabelTop(budgetTextRect, oneThirdHeight()))
                }
                if ((budgetValue ?: 0.0) < maxVal) {
                    drawYAxisVal(canvas, budgetLabel, yAxisRect.yAxisLabelTop(budgetTextRect, budgetTop))
                }
            } ?: run {
                drawYAxisVal(canvas, twoThirdLabel, yAxisRect.yAxisLabelTop(budgetTextRect, twoThirdHeight()))
                drawYAxisVal(canvas, oneThirdLabel, yAxisRect.yAxisLabelTop(budgetTextRect, oneThirdHeight()))
            }
        }
        // The unit caption sits one text height above graphRect's top, at the same x as the
        // labels.
        yAxisTextPaint.getTextBounds(unitLabel, 0, unitLabel.length, budgetTextRect)
        canvas.drawText(
            unitLabel,
            12f.dpToPx(context),
            graphRect.top - budgetTextRect.height(),
            yAxisTextPaint
        )
        // The budget icon sits just right of the animated area, placed vertically from budgetTop
        // by the budgetIcon helpers. With no budget it moves to the canvas's top right corner. The
        // enabled drawable's bounds are set in both cases because usageTargetBounds tests them,
        // even when TOU is on and the disabled drawable is the one drawn.
        budgetIconDrawableEnabled.setBounds(
            animatingRect.right.toInt() + iconMargin.toInt(),
            animatingRect.budgetIconTop(budgetTop, iconSize),
            animatingRect.right.toInt() + iconSize.toInt() + iconMargin.toInt(),
            animatingRect.budgetIconBottom(budgetTop, iconSize)
        )
        budgetIconDrawableDisabled.setBounds(
            animatingRect.right.toInt() + iconMargin.toInt(),
            animatingRect.budgetIconTop(budgetTop, iconSize),
            animatingRect.right.toInt() + iconSize.toInt() + iconMargin.toInt(),
            animatingRect.budgetIconBottom(budgetTop, iconSize)
        )
        budgetScale?.let {
            canvas.drawCircle(
                budgetIconDrawableEnabled.bounds.exactCenterX(),
                budgetIconDrawableEnabled.bounds.exactCenterY(),
                iconCircle,
                if (touEnabled) budgetIconCirclePaint.apply {
                    alpha = alphaInt(0.3f)
                } else budgetIconCirclePaint.apply {
                    alpha = alphaInt(1f)
                }
            )
            if (touEnabled) budgetIconDrawableDisabled.draw(canvas)
            else budgetIconDrawableEnabled.draw(canvas)
        } ?: run {
            budgetIconDrawableEnabled.setBounds(
                canvas.clipBounds.right - iconSize.toInt() - 8f.pxToDp().toInt(),
                canvas.clipBounds.top,
                canvas.clipBounds.right - 8f.pxToDp().toInt(),
                canvas.clipBounds.top + iconSize.toInt()
            )
            budgetIconDrawableDisabled.setBounds(
                canvas.clipBounds.right - iconSize.toInt() - 8f.pxToDp().toInt(),
                canvas.clipBounds.top,
                canvas.clipBounds.right - 8f.pxToDp().toInt(),
                canvas.clipBounds.top + iconSize.toInt()
            )
            if (touEnabled) budgetIconDrawableDisabled.draw(canvas)
            else budgetIconDrawableEnabled.draw(canvas)
        }
    }

    private fun drawYAxisVal(canvas: Canvas, maxYAxisLabel: String, topPosition: Float) {
        yAxisTextPaint.getTextBounds(maxYAxisLabel, 0, maxYAxisLabel.length, budgetTextRect)
        canvas.drawText(maxYAxisLabel, 12f.dpToPx(context), topPosition, yAxisTextPaint)
    }

    /**
     * Closeness threshold for label collisions: 2 when maxVal is below 20, otherwise 5. It is a
     * divisor for the top label and a distance for the third labels.
     */
    private fun yAxisLabelPadding(maxVal: Double): Double {
        return if (maxVal < 20.0) 2.0 else 5.0
    }

    /**
     * ANIMATE_TO_TOP_MULTIPLIER is the resting top of the bar area as a fraction of the canvas
     * bottom; FAHRENHEIT_MAX is the top of the weather axis.
     */
    companion object {
        const val ANIMATE_TO_TOP_MULTIPLIER: Float = 0.1f
        const val ANIMATE_TO_BOTTOM_MULTIPLIER: Float = 0.9f
        const val DEFAULT_STYLE_ATTRS: Int = 0
        const val DEFAULT_STYLE_RES: Int = 0
        const val FAHRENHEIT_MAX: Double = 100.0
    }

    /**
     * onIndexChanged fires on every selectedIndex assignment, onIndexDrag when a touch enters a
     * different bar, onIndexSettled on release, and onUsageTargetClicked when the budget icon is
     * pressed.
     */
    interface OnBarIndexListener {
        fun onIndexChanged(index: Int)
        fun onIndexDrag(index: Int)
        fun onIndexSettled(index: Int)
        fun onUsageTargetClicked(index: Int)
    }

    /**
     * Adapts four lambdas to OnBarIndexListener; any callback left out does nothing.
     */
    class SimpleOnBarIndexListener(
        val doOnIndexChanged: (Int) -> Unit = {},
        val doOnIndexDrag: (Int) -> Unit = {},
        val doOnIndexSettled: (Int) -> Unit = {},
        val doOnUsageTargetClicked: (Int) -> Unit = {}
    ) : OnBarIndexListener {
        override fun onIndexChanged(index: Int) = doOnIndexChanged(index)
        override fun onIndexDrag(index: Int) = doOnIndexDrag(index)
        override fun onIndexSettled(index: Int) = doOnIndexSettled(index)
        override fun onUsageTargetClicked(index: Int) = doOnUsageTargetClicked(index)
    }
}
