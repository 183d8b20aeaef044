/*
 * Shows one period's spending or usage (day, week, month or any other interval) on a white rounded
 * card, with a progress bar that compares usage and estimate against an optional budget.
 * setFuelType has to run before setBudgetData, because the formatting and bar colours read the
 * lateinit fuelType. setBudgetData first fills the title, the value and the time-remaining texts.
 * It then takes the budget path (showBudget and showBudgetBarData) or the no-budget path
 * (showSetBudgetCTA and showNoBudgetBarData). Both paths rebuild the shared fillBars list, which
 * is then handed to budgetBar and animated; each fill length is a fraction computed by
 * getScaleFactor.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapePathModel
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.rewrite.core.fromThisMonth
import com.dordavio.blueprint.rewrite.core.fromThisWeek
import com.dordavio.blueprint.rewrite.core.fromToday
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toKwH
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.core.isThisMonth
import com.dordavio.blueprint.rewrite.mvi.core.isThisWeek
import com.dordavio.blueprint.rewrite.mvi.core.isToday
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.util.getProgressEstimateBarColor
import com.dordavio.blueprint.rewrite.mvi.util.getProgressUsageBarColor
import com.dordavio.blueprint.rewrite.usage.calculateEstimate
import com.dordavio.blueprint.rewrite.usage.convertSpendingValueToUsageValue
import com.dordavio.blueprint.rewrite.usage.usageToSpending
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.UIUsageTarget
import org.joda.time.DateTime
import kotlin.math.max

class BudgetSpendingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Reading this before setFuelType has been called throws UninitializedPropertyAccessException,
     * and every bar colour and every formatted value reads it.
     */
    private lateinit var fuelType: FuelType
    /**
     * Shared scratch list of bar segments. The showBudgetBarData and showNoBudgetBarData builders
     * clear it, and the two over-budget helpers append to it after that clear. The same list
     * instance is passed to budgetBar.setData.
     */
    private val fillBars = ArrayList<BudgetProgressBar.Fill>()
    private lateinit var textPeriodTitle: TextView
    private lateinit var textSpendingValue: TextView
    private lateinit var textTimeRemaining: TextView
    private lateinit var textEstimate: TextView
    private lateinit var iconEstimateTrend: ImageView
    private lateinit var budgetBar: BudgetProgressBar
    private lateinit var textBudgetValue: TextView
    private lateinit var imageBudget: ImageView

    init {
        // Inflates the layout into this view itself, so the findViewById lookups below find its
        // children; they must run after this call.
        inflate(context, R.layout.layout_period_spending_view, this)

        textPeriodTitle = findViewById(R.id.textSpendingTitle)
        textSpendingValue = findViewById(R.id.textCurrentSpendingValue)
        textTimeRemaining = findViewById(R.id.textTimeRemainingTitle)
        textEstimate = findViewById(R.id.textSpendingEstimate)
        iconEstimateTrend = findViewById(R.id.imageSpendingTrend)
        budgetBar = findViewById(R.id.barBudget)
        textBudgetValue = findViewById(R.id.textBudgetValue)
        imageBudget = findViewById(R.id.imageBudget)

        // The card corners use the Material card corner radius, and the white tint list colours
        // the shape drawable set as the background.
        val shapeAppearanceModel = ShapePathModel().apply {
            setAllCorners(RoundedCornerTreatment(resources.getDimensionPixelSize(R.dimen.mtrl_card_corner_radius).toFloat()))
        }
        val shapeModel = MaterialShapeDrawable(shapeAppearanceModel)
        backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        background = shapeModel
    }

    fun setFuelType(fuelType: FuelType) {
        this.fuelType = fuelType
    }

    /**
     * showCost selects money values; false selects units. Texts are set first, then exactly one
     * bar path runs, and the bar is always refreshed and animated at the end.
     */
    fun setBudgetData(uiUsageTarget: UIUsageTarget, showCost: Boolean) {
        textPeriodTitle.text = showPeriodTitle(uiUsageTarget.request.interval, showCost)
        // This block runs only when usageData is non-null; otherwise the spending text keeps
        // whatever it last showed.
        uiUsageTarget.usageData?.run {
            // A null totalUnit counts as data still pending: the value area shows the pending
            // string in smaller bold text and the estimate views are hidden.
            if (this.totalUnit == null) {
                textSpendingValue.visibility = View.VISIBLE
                iconEstimateTrend.invisible()
                textEstimate.invisible()
                textSpendingValue.alpha = 1.0f
                textSpendingValue.typeface = Typeface.create("graphik_regular_app", Typeface.BOLD)
                textSpendingValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, DATA_PENDING_TEXT_SIZE)
                textSpendingValue.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.budgetColor
                    )
                )
                textSpendingValue.text = context.getString(R.string.usage_data_pending)
            } else {
                // showUsageValue resets size, colour, alpha and typeface, which restores a view
                // that was previously drawn in the pending style.
                iconEstimateTrend.visible(); textEstimate.visible()
                showUsageValue(this, showCost)
            }
        }
        showTimeRemaining(uiUsageTarget.request.interval, uiUsageTarget.usageData)

        // The == true check also covers a null usageTarget, and the smart cast lets usageTarget be
        // used without null checks in this branch.
        if (uiUsageTarget.usageTarget?.isSet == true) {
            showBudget(uiUsageTarget.usageTarget.targetValue, showCost)
            // An estimate exists only when the data's start time falls in the requested current
            // period. A forecast is preferred: in cost mode its cost, falling back to its units
            // converted with usageToSpending. Without a forecast, calculateEstimate derives one
            // from the request.
            val estimate: Double? =
                if (uiUsageTarget.usageData != null &&
                    uiUsageTarget.usageData.startTime.toDateTime().isCurrentPeriod(uiUsageTarget.request)
                ) {
                    if (uiUsageTarget.usageData.forecast != null) {
                        if (showCost) uiUsageTarget.usageData.forecast.cost
                            ?: uiUsageTarget.usageData.forecast.totalUnit.usageToSpending()
                        else uiUsageTarget.usageData.forecast.totalUnit
                    } else uiUsageTarget.usageData.calculateEstimate(
                        uiUsageTarget.request,
                        showCost
                    )
                } else null
            // The budget is converted with toKwH in usage mode so that budget, usage and estimate
            // share one unit when compared.
            val budget = if (showCost) uiUsageTarget.usageTarget.targetValue else uiUsageTarget.usageTarget.targetValue.toKwH()
            // Missing data counts as 0.0 usage; in cost mode a missing cost falls back to the
            // converted unit total.
            val usage = if (showCost) uiUsageTarget.usageData?.cost
                ?: (uiUsageTarget.usageData?.totalUnit ?: 0.0).usageToSpending()
            else uiUsageTarget.usageData?.totalUnit ?: 0.0

            showBudgetBarData(estimate, budget, usage, showCost)
        } else {
            showSetBudgetCTA()
            // Without a budget, the estimate comes only from the forecast, with no current-period
            // check and no calculateEstimate fallback.
            val estimate: Double? = if (showCost) uiUsageTarget.usageData?.forecast?.cost
            else uiUsageTarget.usageData?.forecast?.totalUnit
            val usage = if (showCost) uiUsageTarget.usageData?.cost
                ?: (uiUsageTarget.usageData?.totalUnit ?: 0.0).usageToSpending()
            else uiUsageTarget.usageData?.totalUnit ?: 0.0
            showNoBudgetBarData(estimate, usage)
        }

        // The bar animates from its current multiplier up to 1 each time data is set.
        budgetBar.setData(fillBars)
        animateBars()
    }

    /**
     * The reference maximum is 1.3 times the larger of estimate and usage, so the longer fill
     * reaches about 77 percent. For example, estimate 50 and usage 20 give a reference of 65, a
     * usage fill of about 0.31 and an estimate fill of about 0.77.
     */
    private fun showNoBudgetBarData(estimate: Double?, usage: Double) {
        fillBars.clear()
        estimate?.let {
            fillBars.add(
                BudgetProgressBar.Fill(
                    context.color(R.color.progressNoTargetUsage),
                    getScaleFactor(max(estimate.toFloat(), usage.toFloat()) * 1.3f, usage.toFloat()),
                    true
                )
            )
            fillBars.add(
                BudgetProgressBar.Fill(
                    context.color(R.color.progressNoTargetEstimate),
                    getScaleFactor(
                        max(estimate.toFloat(), usage.toFloat()) * 1.3f,
                        estimate.toFloat()
                    ),
                    true
                )
            )
        } ?: fillBars.add(
            BudgetProgressBar.Fill(
                context.color(R.color.progressNoTargetUsage),
                getScaleFactor(max(0.1f, usage.toFloat()) * 1.3f, usage.toFloat()),
                true
            )
        )

        budgetBar.setData(fillBars)
    }

    /**
     * A null target leaves the previous budget text in place, but the secondary colour is still
     * applied and the set-budget image is still hidden.
     */
    private fun showBudget(targetValue: Double?, showCost: Boolean) {
        targetValue?.let { budget ->
            textBudgetValue.text =
                budget.convertSpendingValueToUsageValue(fuelType)
                    .formatUsage(showCost, fuelType, budget) + " budget"
        }
        textBudgetValue.setTextColor(ContextCompat.getColor(context, R.color.darkTextSecondary))
        imageBudget.visibility = View.GONE
    }

    /**
     * This is the only place the budget image is made visible; showBudget hides it again once a
     * budget exists.
     */
    private fun showSetBudgetCTA() {
        textBudgetValue.text = "Tap to set budget"
        textBudgetValue.setTextColor(ContextCompat.getColor(context, R.color.budgetColor))
        imageBudget.visibility = View.VISIBLE
    }

    /**
     * Day, week and month are matched by equality against IntervalConstants; every other interval
     * is titled as a bill.
     */
    private fun showPeriodTitle(interval: Interval, showCost: Boolean) =
        when {
            interval == IntervalConstants.day -> {
                "Total Day ${if (showCost) "Cost" else "Usage"}"
            }
            interval == IntervalConstants.week -> {
                "Total Weekly ${if (showCost) "Cost" else "Usage"}"
            }
            interval == IntervalConstants.month -> {
                "Total Monthly ${if (showCost) "Cost" else "Usage"}"
            }
            else -> {
                "Total Bill ${if (showCost) "Cost" else "Usage"}"
            }
        }

    /**
     * Styles the value for available data: larger size, primary colour and semibold typeface.
     */
    private fun showUsageValue(usage: DomainUsage, showCost: Boolean) {
        textSpendingValue.visibility = View.VISIBLE
        textSpendingValue.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            DATA_AVAILABLE_TEXT_SIZE
        )
        textSpendingValue.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.darkTextPrimary
            )
        )
        textSpendingValue.alpha = 1.0f
        textSpendingValue.typeface = Typeface.create("graphik_semibold_app", Typeface.BOLD)
        textSpendingValue.text = usage.formatUsageValue(fuelType, showCost)
    }

    /**
     * With null usage the method returns early and the previous text stays. The first branch
     * catches any period starting today except weekly ones, including a month starting today, and
     * shows the hours left: hourOfDay's maximum, 23, minus the current hour, so at 15:40 it shows
     * 8. Past periods are described relative to their start time by fromToday, fromThisWeek or
     * fromThisMonth.
     */
    private fun showTimeRemaining(interval: Interval, usage: DomainUsage?) {
        if (usage == null) return
        val timeRemainingText = with(usage) {
            when {
                startTime.toDateTime().isToday() && interval != IntervalConstants.week -> "${(DateTime.now()
                    .hourOfDay()
                    .maximumValue - DateTime.now().hourOfDay)} hours remaining"
                interval == IntervalConstants.day -> fromToday(startTime.toDateTime())
                interval == IntervalConstants.week -> when {
                    // Joda numbers weekdays from Monday = 1 to Sunday = 7, so Thursday gives 3
                    // days remaining. On Sunday the result is 0, and the text falls back to hours.
                    startTime.toDateTime().isThisWeek() -> when (7 - DateTime.now().dayOfWeek) {
                        0 -> "${(DateTime.now()
                            .hourOfDay().maximumValue - DateTime.now().hourOfDay)} hours remaining"
                        else -> "${7 - DateTime.now().dayOfWeek} days remaining"
                    }
                    else -> fromThisWeek(startTime.toDateTime())
                }
                interval == IntervalConstants.month -> when {
                    // This counts days left in the month: on the 12th of a 30-day month it shows
                    // 18.
                    startTime.toDateTime().isThisMonth() -> "${DateTime.now()
                        .dayOfMonth().maximumValue - DateTime.now().dayOfMonth} days remaining"
                    else -> fromThisMonth(startTime.toDateTime())
                }
                else -> ""
            }
        }

        textTimeRemaining.text = timeRemainingText
    }

    private fun hideEstimate() {
        textEstimate.visibility = View.INVISIBLE
        iconEstimateTrend.visibility = View.INVISIBLE
    }

    /**
     * The branch chosen also yields the colour used to tint the estimate trend icon. Usage over
     * target gives the over-budget colour; an estimate over target gives the trending-over colour;
     * otherwise it is the fuel type's estimate colour. With a null target the colour is 0.
     */
    private fun showBudgetBarData(
        estimate: Double?,
        target: Double?,
        usage: Double,
        showCost: Boolean
    ) {
        // The indicator is switched off first, and only the two over-budget helpers switch it back
        // on.
        budgetBar.targetIndicatorEnabled = false
        fillBars.clear()
        val overBudgetSign = if (target != null) {
            if (usage > target) {
                getUsageOverBudgetBars(target, usage)
                ContextCompat.getColor(context, R.color.overBudget)
            } else if (estimate != null) {
                if (estimate > target) {
                    getEstimateOverBudgetBars(max(estimate, target), target, usage)
                    ContextCompat.getColor(context, R.color.trendingOver)
                } else {
                    // The estimate is at or below the target here, so the reference is the target.
                    // Target 100, usage 40 and estimate 80 give fills of 0.4 and 0.8.
                    fillBars.add(
                        BudgetProgressBar.Fill(
                            fuelType.getProgressUsageBarColor(context),
                            getScaleFactor(max(estimate.toFloat(), target.toFloat()), usage.toFloat()),
                            true
                        )
                    )

                    fillBars.add(
                        BudgetProgressBar.Fill(
                            fuelType.getProgressEstimateBarColor(context),
                            getScaleFactor(max(estimate.toFloat(), target.toFloat()), estimate.toFloat()),
                            true
                        )
                    )
                    fuelType.getProgressEstimateBarColor(context)
                }
            } else {
                // With no estimate, usage is scaled against the target and a zero-length estimate
                // fill is added. A target of 0 here makes the reference 0.
                fillBars.add(
                    BudgetProgressBar.Fill(
                        fuelType.getProgressUsageBarColor(context),
                        getScaleFactor(max(0.0f, target.toFloat()), usage.toFloat()),
                        true
                    )
                )

                fillBars.add(
                    BudgetProgressBar.Fill(
                        fuelType.getProgressEstimateBarColor(context),
                        getScaleFactor(max(0.0f, target.toFloat()), 0.0f),
                        true
                    )
                )
                fuelType.getProgressEstimateBarColor(context)
            }
        } else 0
        // In cost mode the estimate is formatted as spending, otherwise as usage with the fuel
        // type's unit abbreviation; it is placed into the estimate_abbreviation string.
        estimate?.let { value ->
            iconEstimateTrend.visibility = View.VISIBLE
            textEstimate.visibility = View.VISIBLE
            textEstimate.text = resources.getString(
                R.string.estimate_abbreviation,
                if (showCost) value.formatSpendingValue() else value.formatUsage(suffix = fuelType.unitAbbreviation)
            )
            iconEstimateTrend.imageTintList = ColorStateList.valueOf(overBudgetSign)
        } ?: run {
            hideEstimate()
        }
    }

    /**
     * Here maxVal is the estimate. For target 100, estimate 125 and usage 60: the usage fill is
     * 0.48, the budget fill is 0.8, and a full-width trending-over fill is added with the flag
     * false. The target indicator sits at 0.8.
     */
    private fun getEstimateOverBudgetBars(maxVal: Double, budget: Double, usage: Double) {
        fillBars.add(
            BudgetProgressBar.Fill(
                fuelType!!.getProgressUsageBarColor(context),
                getScaleFactor(maxVal.toFloat(), usage.toFloat()),
                true
            )
        )
        fillBars.add(
            BudgetProgressBar.Fill(
                fuelType!!.getProgressEstimateBarColor(context),
                getScaleFactor(maxVal.toFloat(), budget.toFloat()),
                true
            )
        )
        fillBars.add(
            BudgetProgressBar.Fill(
                ContextCompat.getColor(context, R.color.progressTrendingOver),
                1f,
                false
            )
        )
        budgetBar.apply {
            setTargetIndicator(
                BudgetProgressBar.TargetIndicator(
                    getScaleFactor(
                        maxVal.toFloat(),
                        budget.toFloat()
                    )
                )
            )
            targetIndicatorEnabled = true
        }
    }

    /**
     * Usage 150 against budget 100 gives a reference of 150. The usage-coloured fill stops at the
     * budget (about 0.67), the over-budget fill spans the full 1.0, and the indicator marks about
     * 0.67.
     */
    private fun getUsageOverBudgetBars(budget: Double, usage: Double) {
        val maxVal = max(usage, budget).toFloat()
        fillBars.add(
            BudgetProgressBar.Fill(
                fuelType!!.getProgressUsageBarColor(context),
                getScaleFactor(maxVal, budget.toFloat()),
                true
            )
        )
        fillBars.add(
            BudgetProgressBar.Fill(
                context.color(R.color.overBudgetDefault),
                getScaleFactor(maxVal, usage.toFloat()),
                false
            )
        )
        budgetBar.apply {
            setTargetIndicator(
                BudgetProgressBar.TargetIndicator(
                    getScaleFactor(
                        maxVal,
                        budget.toFloat()
                    )
                )
            )
            targetIndicatorEnabled = true
        }
    }

    /**
     * A new animator is created on every call; each frame parses animatedValue through toString
     * into a Float and passes it to budgetBar.animateTop.
     */
    private fun animateBars() {
        val animator = ValueAnimator.ofFloat(budgetBar.animatingRectMultiplier, 1f)
        animator.addUpdateListener {
            val value = it.animatedValue.toString().toFloat()
            budgetBar.animateTop(value)
        }
        animator.duration = BAR_ANIMATION_DURATION
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    /**
     * Returns the value as a fraction of the reference maximum. A zero maxVal yields NaN or
     * Infinity under float division rather than throwing.
     */
    private fun getScaleFactor(maxVal: Float, estimate: Float) = estimate / maxVal


    /**
     * Text sizes are in sp, as passed with COMPLEX_UNIT_SP, and the animation duration is in
     * milliseconds.
     */
    companion object {
        const val DATA_AVAILABLE_TEXT_SIZE = 22f
        const val DATA_MISSING_TEXT_SIZE = 14f
        const val DATA_PENDING_TEXT_SIZE = 14f
        const val BAR_ANIMATION_DURATION = 250L
    }
}
