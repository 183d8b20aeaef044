/*
 * Wraps a BarChart inflated from layout_bar_chart_compound together with the selected value and
 * date texts, a key carousel and zoom controls. setData hands the bars and budget to the chart,
 * sets the demand rate index and the weather notice, then calls setSelectedIndex. That call moves
 * the chart's selection and rebuilds texts and key labels through updateLabels. With
 * intervalChanged, the same steps run when a regrow animation starts, after a collapse. The view
 * keeps its own copies of bars, dissagBars, showCost and selectedIndex, which updateLabels reads
 * alongside some of the chart's fields.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.airbnb.epoxy.EpoxyRecyclerView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import com.dordavio.blueprint.rewrite.core.ui.ext.visible
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.usage.convertSpendingValueToUsageValue
import com.dordavio.blueprint.rewrite.usage.kWhToDollars
import com.dordavio.blueprint.rewrite.usage.usageToSpending
import java.util.Currency
import java.util.Locale

const val BARS_TRANSITION_ANIMATION_DELAY = 350L
const val BARS_TRANSITION_ANIMATION_DURATION_DOWN = 125L
const val BARS_TRANSITION_ANIMATION_DURATION_UP = 250L
const val GAS_AMR_SYNC_PREFIX = "Syncing "
const val estimatePrefix = "Estimate: "
const val overBudgetPrefix = "Over Budget: "

class BarChartCompoundView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var inZoom: Boolean = false
    /**
     * Must be set through setOnBarChartZoomClickListener before the close icon armed by cancelZoom
     * is clicked, or reading this lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var onBarChartZoomClickListener: OnBarChartZoomClickListener

    /**
     * When true, updateLabels adds an estimate entry for the selected bar.
     */
    var showEstimate = false
    private var showCost = false
    /**
     * Kept in step with the chart. The chart redraws at once, but key labels change only on the
     * next updateLabels.
     */
    var touEnabled = true
        set(value) {
            field = value
            barChart.touEnabled = value
        }
    private var interval: Interval = IntervalConstants.day
    /**
     * Stays -1 until the first selection; showDissag and showCost refresh labels only once a
     * selection exists.
     */
    private var selectedIndex = -1
    private var bars = mutableListOf<BarStack>()
    private var dissagBars = mutableListOf<BarStack>()
    private var fuelType: FuelType = FuelType.ELECTRICITY
    /**
     * While gasAmrSyncComplete is false for gas, updateLabels adds a syncing entry showing
     * gasAmrSyncStatus as a percentage.
     */
    var gasAmrSyncComplete = true
    var gasAmrSyncStatus = 0

    private val currency by lazy { Currency.getInstance(Locale.getDefault()).symbol }
    private var barChartLabelList = arrayListOf<BarChartLabel>()
    private var dissagColor: Int = 0

    /**
     * Set in setData together with bars. updateLabels returns early while bars is empty, so it
     * never reads this before setData.
     */
    private lateinit var usageTarget: UsageTarget

    private val barChart: BarChart
    private val textBarChartSelectedValueTotal: TextView
    private val textBarChartSelectedValueDate: TextView
    private val textNoWeatherForBill: TextView
    private val textZoomDate: TextView
    private val icZoomClose: ImageView

    //BarChartKeyView
    private val rvBarChartLabels: EpoxyRecyclerView
    private val barChartKeyController = BarChartKeyController()

    //Zoom Container
    private val clZoomContainer: ConstraintLayout
    private val icZoom: ImageView


    init {
        inflate(context, R.layout.layout_bar_chart_compound, this)

        barChart = findViewById(R.id.barChart)
        textBarChartSelectedValueTotal = findViewById(R.id.textBarChartSelectedValueTotal)
        textBarChartSelectedValueDate = findViewById(R.id.textBarChartSelectedValueDate)
        textNoWeatherForBill = findViewById(R.id.textNoWeatherForBill)
        textZoomDate = findViewById(R.id.textZoomDate)
        icZoomClose = findViewById(R.id.iconCloseZoom)

        rvBarChartLabels = findViewById(R.id.rvBarChartLabels)
        clZoomContainer = findViewById(R.id.clZoomContainer)
        icZoom = findViewById(R.id.icZoom)

        // No item animator, so label changes appear without animation; outline clipping trims the
        // carousel to its background's outline.
        rvBarChartLabels.itemAnimator = null
        rvBarChartLabels.setController(barChartKeyController)
        rvBarChartLabels.clipToOutline = true

    }

    /**
     * Without intervalChanged the data applies at once. With it, the bars collapse over 125 ms and
     * the new data is applied when the 250 ms regrow starts, so the switch happens while the bars
     * are down. The demand rate pulse shows only for day or week intervals or in zoom, at the
     * first stack with a rate group 8 segment; otherwise demandRateIndex is -1.
     */
    fun setData(
        barData: List<BarStack>,
        usageTarget: UsageTarget,
        periodSelection: BarChart.PeriodSelection,
        showCost: Boolean,
        interval: Interval,
        intervalChanged: Boolean = false,
        inZoom: Boolean = false,
        selectedIndex: Int
    ) {
        if (intervalChanged) {
            val mainTransition = AnimatorSet()
            mainTransition.playSequentially(
                animateBarsDown(),
                animateUp(barData,usageTarget,periodSelection,showCost,interval,inZoom,selectedIndex)
            )
            mainTransition.start()
        } else {
            barChartLabelList.clear()
            this.inZoom = inZoom
            this.interval = interval
            this.usageTarget = usageTarget
            this.bars.clear()
            this.bars.addAll(barData)
            barChart.setBarChartData(barData, usageTarget, periodSelection, showCost)

            if (barData.hasDemandRate()) {
                //DISPLAY DEMAND RATE BAR ONLY FOR DAY, WEEK OR ZOOMED VIEWS
                if (interval == IntervalConstants.day || interval == IntervalConstants.week || inZoom) {
                    barChart.demandRateIndex = barData.indexOfDemandRateBar()
                    animateBarChartDemandRate()
                } else {
                    barChart.demandRateIndex = -1
                }
            } else {
                barChart.demandRateIndex = -1
            }

            //SHOW WEATHER NOT AVAILABLE FOR BILL TAB OVERLAY
            if (barChart.showWeather && interval == IntervalConstants.bill) {
                showNoWeatherForBillTabOverlay()
            } else {
                textNoWeatherForBill.gone()
            }

            // Runs last, after bars and the chart data are in place, because updateLabels reads
            // both.
            setSelectedIndex(selectedIndex)
        }
    }

    /**
     * Regrows the bars from 0.95 to 0.1 of the canvas bottom with an overshoot, which can carry
     * the top past 0.1 for a moment before drawRects' clip. onAnimationStart repeats the immediate
     * branch of setData, so the new data shows from the first frame of the regrow.
     */
    private fun animateUp(
        barData: List<BarStack>,
        usageTarget: UsageTarget,
        periodSelection: BarChart.PeriodSelection,
        showCost: Boolean,
        interval: Interval,
        isZoom: Boolean = false,
        selectedIndex: Int
    ): ValueAnimator {
        val anim = ValueAnimator.ofFloat(0.95F, 0.1F)
        anim.addUpdateListener { barChart.animateTop(it.animatedValue as Float) }
        anim.duration = 250
        anim.interpolator = OvershootInterpolator()

        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                barChartLabelList.clear()
                this@BarChartCompoundView.inZoom = isZoom
                this@BarChartCompoundView.interval = interval
                this@BarChartCompoundView.usageTarget = usageTarget
                this@BarChartCompoundView.bars.clear()
                this@BarChartCompoundView.bars.addAll(barData)
                barChart.setBarChartData(barData, usageTarget, periodSelection, showCost)

                if (barData.hasDemandRate()) {
                    //DISPLAY DEMAND RATE BAR ONLY FOR DAY, WEEK OR ZOOMED VIEWS
                    if (interval == IntervalConstants.day || interval == IntervalConstants.week || isZoom) {
                        barChart.demandRateIndex = barData.indexOfDemandRateBar()
                        animateBarChartDemandRate()
                    } else {
                        barChart.demandRateIndex = -1
                    }
                } else {
                    barChart.demandRateIndex = -1
                }

                //SHOW WEATHER NOT AVAILABLE FOR BILL TAB OVERLAY
                if (barChart.showWeather && interval == IntervalConstants.bill) {
                    showNoWeatherForBillTabOverlay()
                } else {
                    textNoWeatherForBill.gone()
                }
                setSelectedIndex(selectedIndex)
            }
        })

        return anim
    }

    fun reset() {
        barChart.touchedBarIndex = -1
    }

    /**
     * Moves the top of the bar area from 0.1 to 0.95 of the canvas bottom, slowing down as it
     * goes, so the bars shrink toward the axis.
     */
    private fun animateBarsDown(): ValueAnimator {
        val anim = ValueAnimator.ofFloat(.1F, 0.95F)
        anim.addUpdateListener {
            barChart.animateTop(it.animatedValue as Float)
        }
        anim.duration = 125
        anim.interpolator = DecelerateInterpolator()

        return anim
    }

    /**
     * Pulses the demand rate marker. After 1.5 s the multiplier goes from 0.1 to 1 over 2 s, then
     * restarts twice, for three runs in all. Each call starts a new animator without stopping an
     * earlier one.
     */
    fun animateBarChartDemandRate() {
        val animate = ValueAnimator.ofFloat(.1F, 1F)
        animate.interpolator = FastOutSlowInInterpolator()
        animate.startDelay = 1500
        animate.duration = 2000
        animate.repeatCount = 2
        animate.repeatMode = ValueAnimator.RESTART
        animate.addUpdateListener {
            updateDemandRatePulseMultiplier(it.animatedValue as Float)
        }
        animate.start()
    }

    private fun showNoWeatherForBillTabOverlay() {
        textNoWeatherForBill.visible()
    }

    /**
     * Replaces the chart's weather points without redrawing; the next draw with weather on picks
     * them up.
     */
    fun showBarGraphWeather(averagedWeather: List<BarWeather>) {
        barChart.barChartWeatherList.clear()
        barChart.barChartWeatherList.addAll(averagedWeather)
    }

    fun enableWeather(enable: Boolean) {
        barChart.showWeather = enable
    }

    /**
     * Passes the filter list to the chart and keeps a copy for labels. The gradient's first colour
     * becomes the filter key colour.
     */
    fun showDissag(dissagList: List<BarStack>, gradientPair: Pair<Int, Int>) {
        this.dissagBars = dissagList.toMutableList()
        dissagColor = gradientPair.first
        barChart.showDissag(dissagList, gradientPair)
        if (selectedIndex > -1) setSelectedIndex(selectedIndex)
    }

    /**
     * Changes only this view's flag for label text; the chart keeps the showCost from its last
     * setData.
     */
    fun showCost(showCost: Boolean) {
        this.showCost = showCost

        if (selectedIndex > -1) setSelectedIndex(selectedIndex)
    }

    fun setBarIndexListener(barIndexListener: BarChart.SimpleOnBarIndexListener) {
        barChart.onBarIndexListener = barIndexListener
    }

    fun setOnBarChartZoomClickListener(onBarChartZoomClickListener: OnBarChartZoomClickListener) {
        this.onBarChartZoomClickListener = onBarChartZoomClickListener

        clZoomContainer.setOnClickListener {
            onBarChartZoomClickListener.onZoomClicked()
        }
    }

    /**
     * The chart's setter redraws, restarts the flag fade and fires onIndexChanged before the
     * labels here are rebuilt.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        barChart.selectedIndex = selectedIndex
        updateLabels()
    }

    /**
     * Rebuilds the date and value texts and the key labels for the selected bar, starting from an
     * empty list; an empty or out-of-range selection only clears the key. Without a filter, TOU
     * entries go in this order: rate group 8 on the bill interval, groups other than 1, 4 and 8,
     * then 4, then 1. An over-budget entry follows only with TOU off. With a filter, a whole home
     * entry comes first, then the filter bar's TOU entries with 4 and 1 last, or one filter entry
     * with TOU off.
     */
    private fun updateLabels() {
        barChartLabelList.clear()

        if (bars.isEmpty() || selectedIndex > bars.lastIndex || selectedIndex < 0) {
            barChartKeyController.setData(barChartLabelList.toList())
            return
        }
        val selectedBar = bars[selectedIndex]

        if (inZoom && selectedBar.totalBar.startDate.isAfterNow) {
            futureDate(selectedBar.totalBar.flagLabel)
        } else if (inZoom) {
            updateZoomDate(selectedBar.totalBar.flagLabel)
        } else {
            updateDate(selectedBar.totalBar.flagLabel)
        }
        updateValue(selectedBar, selectedIndex)

        if (inZoom) {
            addZoomValueLabel(selectedBar, selectedIndex)
        }

        if (fuelType == FuelType.GAS && !gasAmrSyncComplete) addGasAmrSyncStatus(gasAmrSyncStatus)

        if (dissagBars.isEmpty()){
            //BAR CHART KEY LABELS FOR DEVICE FILTER OFF
            if ((selectedBar.totalBar.value ?: 0.0) > 0.0 && selectedBar.touBars.isNotEmpty() && touEnabled) {
                val barList = arrayListOf<Bar>()

                if (interval == IntervalConstants.bill) {
                    selectedBar.touBars.filter { it.rateGroupId == 8 }.forEach { barList.add(it) }
                }

                //ADD OTHER TOU LABELS
                selectedBar.touBars
                    .filter { it.rateGroupId != 4 && it.rateGroupId != 1 && it.rateGroupId != 8 }
                    .forEach { barList.add(it)}

                selectedBar.touBars.filter { it.rateGroupId == 4 }.forEach { barList.add(it) }
                selectedBar.touBars.filter { it.rateGroupId == 1 }.forEach { barList.add(it) }

                barList.forEach { addTouLabel(it) }
            }

            if (usageTarget.isSet && !touEnabled) {
                // In cost mode, the bar's cost, or the spending for its value, is compared with
                // the target directly. In usage mode, the target is first converted to usage with
                // convertSpendingValueToUsageValue.
                showCost.let {
                    if (it) {
                        addUsageTargetLabel(
                            selectedBar.totalBar.cost ?: (selectedBar.totalBar.value ?: 0.0).usageToSpending(),
                            usageTarget.targetValue)
                    } else {
                        addUsageTargetLabel(
                            selectedBar.totalBar.value ?: 0.0,
                            usageTarget.targetValue.toFloat().convertSpendingValueToUsageValue(kWhToDollars()).toDouble())
                    }
                }
            }
        } else {
            //BAR CHART KEY LABELS FOR DEVICE FILTER ON
            if ((selectedBar.totalBar.value ?: 0.0) > 0.0) addWholeHomeLabel(selectedBar.totalBar)
            if (touEnabled) {
                if (dissagBars.isNotEmpty() && selectedIndex <= dissagBars.lastIndex && selectedIndex >= 0) {
                    val barList = arrayListOf<Bar>()

                    //ADD OTHER TOU LABELS
                    dissagBars[selectedIndex].touBars
                        .filter { it.rateGroupId != 4 && it.rateGroupId != 1 }
                        .forEach { barList.add(it)}

                    dissagBars[selectedIndex].touBars.filter { it.rateGroupId == 4 }.forEach { barList.add(it) }

                    dissagBars[selectedIndex].touBars.filter { it.rateGroupId == 1 }.forEach { barList.add(it) }

                    barList.forEach { addTouLabel(it) }
                }
            } else {
                if (dissagBars.isNotEmpty() && selectedIndex <= dissagBars.lastIndex && selectedIndex >= 0) {
                    dissagBars[selectedIndex].totalBar.let { addFilterLabel(it) }
                }
            }
        }



        if (showEstimate) addEstimateLabel(selectedIndex)

        // A copy is passed, so the next clear of barChartLabelList leaves the controller's list
        // unchanged.
        barChartKeyController.setData(barChartLabelList.toList())
    }

    /**
     * Key entry with the segment's description and formatted value, coloured with its touPeakColor
     * or the default TOU colour through Color.parseColor.
     */
    private fun addTouLabel(bar: Bar) {
        barChartLabelList.add(
            BarChartLabel(
                bar.touPeakColor?.let { Color.parseColor(it) } ?: context.getColor(R.color.touOffElectricityTopGradient),
                "${bar.description} ${bar.formatUsageValue(showCost, fuelType, false)}"))
    }

    /**
     * The final true hides the colour swatch for this entry.
     */
    private fun addWholeHomeLabel(bar: Bar) {
        barChartLabelList.add(
            BarChartLabel(
                context.getColor(R.color.black_transparent),
                "Whole Home Total: ${bar.formatUsageValue(showCost, fuelType, false)}", true))
    }

    private fun addFilterLabel(bar: Bar) {
        barChartLabelList.add(
            BarChartLabel(
                dissagColor,
                "${bar.thingName}: ${bar.formatUsageValue(showCost, fuelType, false)}"))
    }

    /**
     * Reads the estimate from the chart's filter bars only when there is one per main bar,
     * otherwise from the main bar. It adds nothing when usageEstimate is null. index must be
     * within bars, which updateLabels ensures with its range check.
     */
    private fun addEstimateLabel(index: Int) {
        var estimate = ""

        // IF IS DISSAG
        if (!barChart.dissagBars.isEmpty() && barChart.dissagBars.size == bars.size) {
            barChart.dissagBars[index].totalBar.usageEstimate?.let {
                estimate = it.formatUsage(showCost, fuelType,barChart.dissagBars[index].totalBar.costEstimate)
            }
        } else {
            bars[index].totalBar.usageEstimate?.let {
                estimate = it.formatUsage(showCost, fuelType, bars[index].totalBar.costEstimate)
            }
        }

        if (estimate.isNotEmpty()) {
            barChartLabelList.add(
                BarChartLabel(
                    context.getColor(R.color.white_30),
                    "Estimate:  ${estimate}"))
        }
    }

    private fun addGasAmrSyncStatus(status: Int) {
        barChartLabelList.add(
            BarChartLabel(
                context.getColor(R.color.icon_color_primary),
                "Syncing  ${status}%"))
    }

    /**
     * Shows the formatted value of the filter bar at the same index when one exists, otherwise the
     * selected bar's, followed by total unless the bar starts in the future.
     */
    private fun addZoomValueLabel(selectedBar: BarStack, index: Int) {
        val text = if (!barChart.dissagBars.isEmpty() && index <= barChart.dissagBars.lastIndex) {
            "${barChart.dissagBars[index].totalBar.formatUsageValue(
                showCost,
                fuelType,
                index <= barChart.dissagBars.lastIndex,
                true)} ${if (barChart.dissagBars[index].totalBar.startDate.isAfterNow) "" else "total"}"
        } else {
            "${selectedBar.totalBar.formatUsageValue(
                showCost,
                fuelType,
                index <= barChart.dissagBars.lastIndex,
                true
            )} ${if (selectedBar.totalBar.startDate.isAfterNow) "" else "total"}"
        }
        barChartLabelList.add(BarChartLabel(context.getColor(R.color.icon_color_primary), text, false))
    }

    /**
     * Adds an entry only when the value exceeds the target: 120 against 100 shows the formatted
     * 20, while 90 or exactly 100 adds nothing.
     */
    private fun addUsageTargetLabel(value: Double, targetValue: Double) {
        val diff = value - targetValue
        if (diff > 0) {
            barChartLabelList.add(
                BarChartLabel(
                    context.getColor(R.color.overBudgetDefault),
                    "Over Budget:  ${diff.formatUsage(showCost, fuelType, diff)}"))
        }
    }

    /**
     * 18 sp for DAY_OVER_DAY and 21 sp for every other period.
     */
    fun updateTextSize(periodSelection: BarChart.PeriodSelection) {
        if (periodSelection ==
            BarChart.PeriodSelection.DAY_OVER_DAY) {
            textBarChartSelectedValueTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        } else {
            textBarChartSelectedValueTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
        }
    }


    /**
     * Shows the close icon and wires it to the zoom listener's cancelZoom; the listener must
     * already be set.
     */
    fun cancelZoom() {
        icZoomClose.visible()
        icZoomClose.setOnClickListener {
            onBarChartZoomClickListener.cancelZoom()
        }
    }

    fun hideCancelZoom() {
        icZoomClose.gone()
    }

    fun showZoomViews() {
        clZoomContainer.visible()
        textBarChartSelectedValueDate.gone()
    }

    fun hideZoomViews() {
        clZoomContainer.gone()
        textBarChartSelectedValueDate.visible()
    }

    /**
     * The headline is "Detailed ... View" in zoom, where any interval other than month or bill
     * reads Week. It is the first filter bar's thingName when the chart has a filter bar for this
     * index, and otherwise the formatted total.
     */
    private fun updateValue(selectedBar: BarStack, index: Int) {
        updateTextSize(barChart.periodSelection)

        textBarChartSelectedValueTotal.text = if (inZoom) {
            "Detailed ${when (interval) {
                IntervalConstants.week -> "Week"
                IntervalConstants.month -> "Month"
                IntervalConstants.bill -> "Bill"
                else -> "Week"
            }} View"
        } else if (!barChart.dissagBars.isEmpty() && index <= barChart.dissagBars.lastIndex) {
            dissagBars.first().totalBar.thingName
        } else {
            "${selectedBar.totalBar.formatUsageValue(
                showCost,
                fuelType,
                index <= barChart.dissagBars.lastIndex,
                true)} total"
        }
    }

    fun updateDemandRatePulseMultiplier(multiplier: Float) {
        barChart.demandRateCircleMultiplier = multiplier
    }

    private fun updateDate(flagDateLabel: String) {
        textBarChartSelectedValueDate.text = flagDateLabel
        textZoomDate.text = "Zoom into ${flagDateLabel}"
        icZoom.visible()
    }

    private fun updateZoomDate(flagDateLabel: String) {
        textBarChartSelectedValueDate.text = flagDateLabel
        textZoomDate.text = "Zoom into ${flagDateLabel}"
        icZoom.visible()
    }

    /**
     * Future bars get the plain label on both texts and lose the zoom icon.
     */
    private fun futureDate(flagDateLabel: String) {
        textBarChartSelectedValueDate.text = flagDateLabel
        textZoomDate.text = flagDateLabel.toString()
        icZoom.gone()
    }

    /**
     * Keeps this view's fuel type for label formatting in step with the chart's fuel type, which
     * sets colours and units.
     */
    fun setFuelType(fuelType: FuelType) {
        this.fuelType = fuelType
        barChart.fuelType = fuelType
    }

    /**
     * Receives the zoom and cancel-zoom clicks of the chart.
     */
    interface OnBarChartZoomClickListener {
        fun cancelZoom()
        fun onZoomClicked()
    }
}
