/*
 * Renders a card that compares one period's usage or spending with the same period a year earlier.
 * It shows two ComparisonBar rows, a trend percentage, an arrow and a summary sentence. A caller
 * passes a UIYearOverYearComparison to setData, which clears the two shared entry lists and picks
 * an empty, pending or full layout. For the full layout it runs setBarData to build and scale the
 * entries, then calculateTrend to color and word the trend. All bar lengths in one call are
 * fractions of a single maxVal, so the two rows stay in proportion. The fuelType field is set
 * before any entry is built, and the trendColor field is set before the summary text is built,
 * because the helpers read both.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapePathModel
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.core.DateRange
import com.dordavio.blueprint.rewrite.core.daysBetween
import com.dordavio.blueprint.rewrite.core.endOfMonth
import com.dordavio.blueprint.rewrite.core.formatDate
import com.dordavio.blueprint.rewrite.core.isThisMonth
import com.dordavio.blueprint.rewrite.core.overlapsWith
import com.dordavio.blueprint.rewrite.core.startOfMonth
import com.dordavio.blueprint.rewrite.core.toDateRange
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.domain.Outcome
import com.dordavio.blueprint.rewrite.core.domain.successOrNull
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.core.isThisYear
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.util.getEnergyToCostMultiplier
import com.dordavio.blueprint.rewrite.usage.calculateEstimate
import com.dordavio.blueprint.rewrite.usage.getCurrencySymbol
import com.dordavio.blueprint.rewrite.usage.usageToSpending
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.UIYearOverYearComparison
import java.util.Currency
import java.util.Locale
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.roundToInt
import org.joda.time.DateTime

/**
 * JvmOverloads produces the one-, two- and three-argument View constructors, so the view can be
 * created in code or inflated from XML.
 */
class ComparisonBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Entries for the current-period row, in drawing order: an estimate entry first, then the
     * actual-usage entry when there is one. The list is cleared at the start of every setData call
     * and passed whole to comparisonBarCurrentMonth.
     */
    private val currentMonthComparisonBarList = mutableListOf<ComparisonBar.Comparison>()
    /**
     * Entries for the year-earlier row. Every path through setData adds exactly one entry here.
     */
    private val thisMonthLastYearComparisonBarList = mutableListOf<ComparisonBar.Comparison>()
    /**
     * Starting value of trendColor, used until calculateTrend first replaces it.
     */
    private val defaultColor = context.color(R.color.darkTextSecondary)

    private val textMonthTitle: TextView
    private val textCardTitle: TextView
    private val textCurrentMonth: TextView
    private val textThisMonthLastYear: TextView
    private val textTrendPercentage: TextView
    private val textVsLastYear: TextView
    private val textComparisonSummary: TextView
    private val comparisonBarCurrentMonth: ComparisonBar
    private val comparisonBarLastMonth: ComparisonBar
    private val imageTrendArrow: ImageView
    /**
     * Fraction passed to comparisonBarCurrentMonth.animate at the end of setBarData. Null skips
     * the animation, which setBarData chooses for periods that are not current.
     */
    private var animateScaleFactor: Float? = null
    /**
     * Survives between setData calls. calculateTrend overwrites it before setTrendVerbiage reads
     * it for the percentage text color and the summary span.
     */
    private var trendColor = defaultColor
    /**
     * Read by the entry builders for the unit abbreviation, the cost formatting and the
     * energy-to-cost multiplier, so setData assigns it before building any entry.
     */
    var fuelType: FuelType = FuelType.ELECTRICITY

    init {
        // Inflates the layout directly into this ConstraintLayout, so the findViewById calls below
        // resolve against the view's own children.
        ConstraintLayout.inflate(context, R.layout.layout_year_over_year_comparison, this)
        textMonthTitle = findViewById(R.id.textMonthTitle)
        textCardTitle = findViewById(R.id.textCardTitle)
        textCurrentMonth = findViewById(R.id.textCurrentMonth)
        textThisMonthLastYear = findViewById(R.id.textThisMonthLastYear)
        textTrendPercentage = findViewById(R.id.textTrendPercentage)
        textVsLastYear = findViewById(R.id.textVsLastYear)
        textComparisonSummary = findViewById(R.id.textComparisonSummary)
        comparisonBarCurrentMonth = findViewById(R.id.comparisonBarCurrentMonth)
        comparisonBarLastMonth = findViewById(R.id.comparisonBarLastMonth)
        imageTrendArrow = findViewById(R.id.imageTrendArrow)

        // Gives the card rounded corners using the Material card corner radius, and tints the
        // shape white so the background is filled.
        val shapePathModel = ShapePathModel()
        shapePathModel.setAllCorners(RoundedCornerTreatment(resources.getDimensionPixelSize(R.dimen.mtrl_card_corner_radius).toFloat()))
        val drawable = MaterialShapeDrawable(shapePathModel)
        backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        background = drawable
    }

    /**
     * Public entry point. It can be called again for new data, because both entry lists are
     * cleared first and every path sets the bar data again. The branch is chosen from which totals
     * are null: both, only the current one, or neither.
     */
    fun setData(
        yearOverYearComparison: UIYearOverYearComparison,
        showCost: Boolean,
        fuelType: FuelType
    ) {
        this.fuelType = fuelType
        currentMonthComparisonBarList.clear()
        thisMonthLastYearComparisonBarList.clear()

        // The label reads "vs last year" when the current usage starts in this calendar year, and
        // "vs prior year" for older periods.
        val currentYear = yearOverYearComparison.currentUsage.startTime.toDateTime().isThisYear()

        if (currentYear) {
            textVsLastYear.text = resources.getString(R.string.yearOverYearVsLastYear)
        } else {
            textVsLastYear.text = resources.getString(R.string.yearOverYearVsPriorYear)
        }

        when {
            // Both totals are null, so there is nothing to scale or compare, and only placeholder
            // entries are drawn.
            yearOverYearComparison.currentUsage.totalUnit == null &&
                    yearOverYearComparison.thisMonthLastYearUsage?.totalUnit == null -> showEmptyState(
                showCost
            )
            // Only the current total is missing. The current row gets a shaded estimate entry at
            // 0.65, and the year-earlier row is drawn at full length whatever its value, because
            // no maxVal exists to scale against. No trend can be computed, so the arrow is hidden
            // and the percentage reads "Pending".
            yearOverYearComparison.currentUsage.totalUnit == null -> {
                currentMonthComparisonBarList.add(
                    addEstimateBar(
                        null,
                        null,
                        DEFAULT_ESTIMATE_SCALE,
                        true,
                        showCost = showCost
                    )
                )
                thisMonthLastYearComparisonBarList.add(
                    addComparisonBar(
                        yearOverYearComparison.thisMonthLastYearUsage,
                        DEFAULT_LAST_MONTH_USAGE_SCALE,
                        showCost
                    )
                )

                comparisonBarLastMonth.setData(thisMonthLastYearComparisonBarList)
                comparisonBarCurrentMonth.setData(currentMonthComparisonBarList)
                textComparisonSummary.text =
                    resources.getString(R.string.yearOverYearSummaryCantEstimate)
                imageTrendArrow.visibility = View.INVISIBLE
                textTrendPercentage.visibility = View.VISIBLE
                textVsLastYear.visibility = View.VISIBLE
                textTrendPercentage.text = "Pending"
            }
            else -> {
                // setBarData runs first to fill the rows. calculateTrend runs second, sets
                // trendColor and then writes the percentage and summary.
                setBarData(yearOverYearComparison, showCost)
                calculateTrend(yearOverYearComparison)
            }
        }

        // set month and year titles for this period and this period last
        textMonthTitle.text = if(yearOverYearComparison.request.interval == IntervalConstants.bill){
            "${formatDate(yearOverYearComparison.request.startDate.toDateTime(), "MMM d")} - ${formatDate(yearOverYearComparison.request.endDate.toDateTime(), "MMM d")}"
        }else{
            // Month intervals show the full month name of the usage start. Bill intervals instead
            // show the request's start and end days in MMM d form, joined by " - ".
            formatDate(yearOverYearComparison.currentUsage.startTime.toDateTime(), "MMMM")
        }
        // The current row is labelled with the usage start year, and the year-earlier row with the
        // year before it.
        textCurrentMonth.text = formatDate(yearOverYearComparison.currentUsage.startTime.toDateTime(), "yyyy")
        textThisMonthLastYear.text = formatDate(yearOverYearComparison.currentUsage.startTime.toDateTime().minusYears(
            1).millis, "yyyy")
    }

    /**
     * Builds placeholder rows: a shaded estimate entry plus an empty zero-length entry on the
     * current row, and one empty full-length entry on the year-earlier row.
     */
    private fun showEmptyState(showCost: Boolean) {
        currentMonthComparisonBarList.apply {
            add(
                addEstimateBar(
                    null,
                    null,
                    DEFAULT_ESTIMATE_SCALE,
                    isShaded = true,
                    showCost = showCost
                )
            )
            // A null usage gives null colors and a scale of 0. The entry still carries the zero
            // cost or zero usage text from addComparisonBar.
            add(addComparisonBar(null, DEFAULT_THIS_MONTH_USAGE_SCALE, showCost))
        }

        thisMonthLastYearComparisonBarList.apply {
            // Null usage again, so the colors are null, drawn at full length 1.
            add(addComparisonBar(null, DEFAULT_LAST_MONTH_USAGE_SCALE, showCost))
        }

        animateScaleFactor = DEFAULT_ESTIMATE_SCALE

        comparisonBarLastMonth.setData(thisMonthLastYearComparisonBarList)
        comparisonBarCurrentMonth.setData(currentMonthComparisonBarList)
        imageTrendArrow.visibility = View.INVISIBLE
        textVsLastYear.visibility = View.INVISIBLE
        textComparisonSummary.text = "Missing Data"
    }

    /**
     * The three trend widgets are made visible first, so that each guard in setTrendVerbiage can
     * hide them again. trendColor must be refreshed before setTrendVerbiage, which reads the field
     * rather than taking it as a parameter.
     */
    private fun calculateTrend(yearOverYearComparison: UIYearOverYearComparison) {
        textTrendPercentage.visibility = View.VISIBLE
        textVsLastYear.visibility = View.VISIBLE
        imageTrendArrow.visibility = View.VISIBLE
        trendColor = trendColor(yearOverYearComparison)
        setTrendVerbiage(yearOverYearComparison)
    }

    private fun setTrendVerbiage(yearOverYearComparison: UIYearOverYearComparison) {
        // The converted value is thrown away, so the expression only serves as a null check on
        // last year's total.
        yearOverYearComparison.thisMonthLastYearUsage?.totalUnit?.toDouble() ?: run {
            textTrendPercentage.visibility = View.INVISIBLE
            textVsLastYear.visibility = View.INVISIBLE
            imageTrendArrow.visibility = View.INVISIBLE
            textComparisonSummary.text = "You have no data for ${
                formatDate(yearOverYearComparison.currentUsage.startTime.toDateTime().minusYears(1),
                    "yyyy")
            }"
            return
        }

        // since it is empty case, and nothing we can do.
        yearOverYearComparison.currentUsage.totalUnit?.toDouble() ?: run {
            textTrendPercentage.visibility = View.INVISIBLE
            textVsLastYear.visibility = View.INVISIBLE
            imageTrendArrow.visibility = View.INVISIBLE
            textComparisonSummary.text = "You have no data for ${
                formatDate(yearOverYearComparison.currentUsage.startTime.toDateTime().minusYears(1),
                    "yyyy")
            }"
            return
        }

        // trend infographic data
        val trend = usageTrend(yearOverYearComparison) ?: run {
            textTrendPercentage.visibility = View.INVISIBLE
            textVsLastYear.visibility = View.INVISIBLE
            imageTrendArrow.visibility = View.INVISIBLE
            textComparisonSummary.text = "You have no data for ${
                formatDate(yearOverYearComparison.currentUsage.startTime.toDateTime().minusYears(1),
                    "yyyy")
            }"
            return
        }

        // For a trend percentage of "25", this shows "25%" in the trend color.
        val currentSummaryPercentage = "${trend.percentage}%"
        textTrendPercentage.setTextColor(trendColor)
        textTrendPercentage.text = currentSummaryPercentage

        // The text that is colored inside the summary, for example "25% higher" or "25% lower".
        val percentageWithTrend = "${trend.percentage}% ${trend.trend}"

        // without a forecast the period is historical
        if (yearOverYearComparison.currentUsage.forecast == null) {
            if (yearOverYearComparison.request.interval == IntervalConstants.bill) {
                // Finds the billing cycle whose start equals the usage start exactly. If none
                // matches, the trend widgets are hidden and the no-data text is shown instead.
                val billingCycle =
                    yearOverYearComparison.billingCycle?.firstOrNull {
                        it.start == yearOverYearComparison.currentUsage.startTime
                    }
                if (billingCycle != null) {
                    val thisMonthLastYearTrend = resources.getString(
                        R.string.yearOverYearHistoricalSummaryTrendBill,
                        "${formatDate(billingCycle.start.toDateTime(), "MMM d yyyy")} to ${formatDate(billingCycle.end.toDateTime(), "MMM d yyyy")}",
                        percentageWithTrend
                    )

                    val spannableTrend = SpannableString(thisMonthLastYearTrend)
                    val trendForegroundColorSpan =
                        ForegroundColorSpan(trendColor)
                    // The span covers the first occurrence of percentageWithTrend in the formatted
                    // resource string, so the resource must embed that argument unchanged.
                    spannableTrend.setSpan(
                        trendForegroundColorSpan,
                        thisMonthLastYearTrend.indexOf(percentageWithTrend),
                        thisMonthLastYearTrend.indexOf(percentageWithTrend) + percentageWithTrend.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    textComparisonSummary.text = spannableTrend
                    // The arrow is rotated 180 degrees for "higher" and 0 for "lower", and tinted
                    // with the trend's own color.
                    imageTrendArrow.rotation = trend.rotateAngle
                    imageTrendArrow.imageTintList = ColorStateList.valueOf(trend.trendColor)
                } else {
                    textTrendPercentage.visibility = View.INVISIBLE
                    textVsLastYear.visibility = View.INVISIBLE
                    imageTrendArrow.visibility = View.INVISIBLE
                    textComparisonSummary.text = "You have no data for ${
                        formatDate(yearOverYearComparison.currentUsage.startTime.toDateTime().minusYears(1),
                            "yyyy")
                    }"
                }
            } else {
                // The historical month summary takes three arguments: the current month and year,
                // the colored percentage phrase, and the year-earlier month and year.
                val yearOverMonthErrorMessage = resources.getString(
                    R.string.yearOverYearHistoricalSummaryTrend,
                    formatDate(yearOverYearComparison.currentUsage.startTime.toDateTime(), "MMM yyyy"),
                    percentageWithTrend,
                    "${yearOverYearComparison.thisMonthLastYearUsage?.startTime?.toDateTime()?.let { formatDate(it, "MMM yyyy") }}"
                )

                val spannableTrend = SpannableString(yearOverMonthErrorMessage)
                val trendForegroundColorSpan =
                    ForegroundColorSpan(trendColor)
                spannableTrend.setSpan(
                    trendForegroundColorSpan,
                    yearOverMonthErrorMessage.indexOf(percentageWithTrend),
                    yearOverMonthErrorMessage.indexOf(percentageWithTrend) + percentageWithTrend.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textComparisonSummary.text = spannableTrend
                imageTrendArrow.rotation = trend.rotateAngle
                imageTrendArrow.imageTintList = ColorStateList.valueOf(trend.trendColor)
            }
        } else {
            // When a forecast exists, the summary takes only the percentage phrase. Bill intervals
            // and month intervals use different resource strings.
            val text = if (yearOverYearComparison.request.interval == IntervalConstants.bill) {
                resources.getString(R.string.yearOverYearSummaryTrendBill, percentageWithTrend)
            } else {
                resources.getString(R.string.yearOverYearSummaryTrend, percentageWithTrend)
            }

            val timeSpannable = SpannableString(text)
            val foregroundColorSpan = ForegroundColorSpan(trendColor)

            timeSpannable.setSpan(
                foregroundColorSpan,
                text.indexOf(percentageWithTrend),
                text.indexOf(percentageWithTrend) +
                        percentageWithTrend.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textComparisonSummary.text = timeSpannable
            imageTrendArrow.rotation = trend.rotateAngle
            imageTrendArrow.imageTintList = ColorStateList.valueOf(trend.trendColor)
        }
    }

    /**
     * Fills both entry lists against one shared maxVal, chooses animateScaleFactor, pushes the
     * lists to the two bars and then starts the animation. Which branch runs depends on whether
     * the request covers the current period, whether a forecast exists, and whether enough days
     * have passed to trust it.
     */
    private fun setBarData(yearOverYearComparison: UIYearOverYearComparison, showCost: Boolean) {
        // For month intervals, the period is current when the request's date range overlaps this
        // calendar month. Other intervals defer to isCurrentPeriod with the request and its
        // billing cycles.
        val isCurrentPeriod = if(yearOverYearComparison.request.interval == IntervalConstants.month){
            val dateRange = yearOverYearComparison.request.toDateRange()
            val currentPeriodDateRange = DateRange(DateTime.now().startOfMonth(), DateTime.now().endOfMonth())
            dateRange.overlapsWith(currentPeriodDateRange)
        } else {
            yearOverYearComparison.request.startDate.toDateTime().isCurrentPeriod(yearOverYearComparison.request, yearOverYearComparison.billingCycle)
        }

        // every bar is scaled against this value
        val maxVal: Double

        if (isCurrentPeriod) {
            val forecast = yearOverYearComparison.currentUsage.forecast
            if (forecast != null) {
                // Once enough days have passed, the supplied forecast is drawn. Otherwise an
                // estimate is computed locally from the usage so far.
                if (canEstimate(yearOverYearComparison.request)) {
                    // Worked example: forecast 450.0, actual 210.4 and last year 380.9 give
                    // totalMax 450. The animation factor and the estimate scale are then 1.0, the
                    // actual entry is 210/450 ≈ 0.467, and the last-year entry is 381/450 ≈ 0.847.
                    maxVal = abs(totalMax(yearOverYearComparison).toDouble())
                    animateScaleFactor = (forecast.totalUnit / maxVal).toFloat()

                    currentMonthComparisonBarList.add(
                        addEstimateBar(
                            abs(forecast.totalUnit),
                            abs(
                                forecast.cost ?: forecast.totalUnit.usageToSpending()
                            ),
                            abs(
                                scaleComparison(
                                    forecast.totalUnit,
                                    maxVal
                                )
                            ),
                            false,
                            showCost = showCost
                        )
                    )

                    addCurrentUsageBar(
                        showCost = showCost,
                        domainUsage = yearOverYearComparison.currentUsage,
                        canEstimate = true,
                        maxVal = maxVal
                    )

                } else {
                    // Early in the period the estimate comes from calculateEstimate. maxVal is
                    // then the larger of that estimate and last year's total, so the estimate
                    // entry never draws longer than 1.
                    val estimate = yearOverYearComparison.currentUsage.calculateEstimate(
                        yearOverYearComparison.request,
                        showCost
                    )
                    maxVal = max(
                        abs(estimate),
                        abs(yearOverYearComparison.thisMonthLastYearUsage?.totalUnit ?: 0.0)
                    )
                    // The animation runs to full length in this branch.
                    animateScaleFactor = 1F

                    currentMonthComparisonBarList.add(
                        addEstimateBar(
                            estimate, null, abs(
                                scaleComparison(
                                    estimate,
                                    maxVal
                                )
                            ), false, showCost = showCost
                        )
                    )

                    addCurrentUsageBar(
                        showCost = showCost,
                        domainUsage = yearOverYearComparison.currentUsage,
                        canEstimate = true,
                        maxVal = maxVal
                    )
                }
            } else {
                // With no forecast, a shaded placeholder estimate is drawn at 0.65. maxVal is last
                // year's total as is, with 0 when it is missing.
                currentMonthComparisonBarList.apply {
                    add(addEstimateBar(null, null, DEFAULT_ESTIMATE_SCALE, true, showCost))
                }
                animateScaleFactor = DEFAULT_ESTIMATE_SCALE
                maxVal = yearOverYearComparison.thisMonthLastYearUsage?.totalUnit ?: 0.0
                // Passing canEstimate = false gives the actual entry the fixed length 0.1 instead
                // of a scaled one.
                addCurrentUsageBar(
                    showCost,
                    yearOverYearComparison.currentUsage,
                    canEstimate = false,
                    maxVal = maxVal
                )
            }


            // A missing or zero last-year total is drawn at full length 1 rather than scaled. In
            // the no-forecast branch this also keeps scaleComparison from dividing by a maxVal of
            // zero.
            if ((yearOverYearComparison.thisMonthLastYearUsage?.totalUnit ?: 0.0) == 0.0) {
                thisMonthLastYearComparisonBarList.add(
                    addComparisonBar(
                        yearOverYearComparison.thisMonthLastYearUsage,
                        DEFAULT_LAST_MONTH_USAGE_SCALE,
                        showCost
                    )
                )
            } else {
                thisMonthLastYearComparisonBarList.add(
                    addComparisonBar(
                        yearOverYearComparison.thisMonthLastYearUsage, abs(
                            scaleComparison(
                                round(yearOverYearComparison.thisMonthLastYearUsage?.totalUnit ?: 0.0).toDouble(),
                                maxVal
                            )
                        ),
                        showCost
                    )
                )
            }
        } else {
            // Past periods are drawn without animation. Both rows are scaled against the larger
            // absolute total.
            animateScaleFactor = null
            // Worked example: current 300 and last year 400 give maxVal 400, so the current entry
            // is 300/400 = 0.75 and the last-year entry is 1.0.
            maxVal = abs(
                max(
                    abs(yearOverYearComparison.currentUsage.totalUnit ?: 0.0),
                    abs(yearOverYearComparison.thisMonthLastYearUsage?.totalUnit ?: 0.0)
                )
            )
            currentMonthComparisonBarList.add(
                addCurrentUsageBar(
                    yearOverYearComparison.currentUsage,
                    abs(
                        scaleComparison(
                            round(yearOverYearComparison.currentUsage.totalUnit ?: 0.0).toDouble(),
                            maxVal
                        )
                    ),
                    showCost
                )
            )

            // The same zero or missing check as in the current-period branch, so a zero last year
            // is drawn at full length.
            if ((yearOverYearComparison.thisMonthLastYearUsage?.totalUnit ?: 0.0) == 0.0) {
                thisMonthLastYearComparisonBarList.add(
                    addComparisonBar(
                        yearOverYearComparison.thisMonthLastYearUsage,
                        DEFAULT_LAST_MONTH_USAGE_SCALE,
                        showCost
                    )
                )
            } else {
                thisMonthLastYearComparisonBarList.add(
                    addComparisonBar(
                        yearOverYearComparison.thisMonthLastYearUsage,
                        scaleComparison(
                            round(yearOverYearComparison.thisMonthLastYearUsage?.totalUnit ?: 0.0).toDouble(),
                            maxVal
                        ),
                        showCost
                    )
                )
            }
        }

        // Both bars receive their lists before the animation starts, so the animation runs on
        // entries that are already set.
        comparisonBarLastMonth.setData(thisMonthLastYearComparisonBarList)
        comparisonBarCurrentMonth.setData(currentMonthComparisonBarList)

        // A null factor, set for past periods, skips the call entirely.
        animateScaleFactor?.let {
            comparisonBarCurrentMonth.animate(it.toFloat())
        }
    }

    /**
     * Returns true when daysBetween reports more than 3 days from the request's start to now. Up
     * to 3 days, setBarData computes its own estimate instead of using the forecast.
     */
    private fun canEstimate(request: BrainStemUsageRequest): Boolean {
        return daysBetween(request.startDate.toDateTime(), DateTime.now()) > 3
    }

    /**
     * Appends the actual-usage entry to the current row. Its length is the rounded absolute total
     * over maxVal, or a fixed 0.1 when canEstimate is false.
     */
    private fun addCurrentUsageBar(
        showCost: Boolean,
        domainUsage: DomainUsage,
        canEstimate: Boolean,
        maxVal: Double
    ) {
        currentMonthComparisonBarList.add(
            addCurrentUsageBar(
                domainUsage, if (canEstimate) {
                    abs(
                        scaleComparison(
                            round(domainUsage.totalUnit ?: 0.0).toDouble(),
                            maxVal
                        )
                    )
                } else {
                    // A fixed short length, used when no forecast exists and no maxVal is shared
                    // with the current row.
                    0.1F
                },
                showCost
            )
        )
    }

    /**
     * Builds a year-earlier entry. When usage or its total is null, the second and third color
     * arguments are null and the text falls back to zero.
     */
    private fun addComparisonBar(
        usage: DomainUsage?,
        scale: Float,
        showCost: Boolean = false
    ) = ComparisonBar.Comparison(
        scale, usage?.totalUnit?.run {
            context.color(R.color.comparisonThisMonthLastYearBar)
        },
        usage?.totalUnit?.run {
            context.color(R.color.comparisonThisMonthLastYearBarIndicator)
        },
        context.color(R.color.comparisonThisMonthLastYearUsageTextColor),
        if (showCost) {
            // In cost mode, a null usage shows the currency symbol followed by 0.0 formatted as
            // spending. Otherwise the usage's own cost string is shown with the currency symbol.
            usage?.let {
                it.costString(fuelType, getCurrencySymbol())
            }?.toString() ?: "${getCurrencySymbol()}${0.0.formatSpendingValue()}"
        } else {
            (usage?.totalUnit ?: 0.0).formatUsage(suffix = fuelType.unitAbbreviation).toString()
        },
        drawFlag = false
    )

    /**
     * Builds the actual-usage entry for the current row. A positive total, or a null total, uses
     * the usage colors. A total of zero or below switches to the solar gradient color, with the
     * indicator darkened by 0.1.
     */
    private fun addCurrentUsageBar(
        usage: DomainUsage,
        scale: Float,
        showCost: Boolean = false
    ) = ComparisonBar.Comparison(
        scale,
        usage.totalUnit?.let {
            if (it > 0) {
                context.color(R.color.comparisonUsageBar)
            } else {
                context.color(R.color.solar_gradient_start)
            }
        } ?: kotlin.run {
            context.color(R.color.comparisonUsageBar)
        },
        usage.totalUnit?.let {
            if (it > 0) {
                context.color(R.color.comparisonUsageBar)
            } else {
                context.color(R.color.solar_gradient_start).darken(0.1F)
            }
        } ?: kotlin.run {
            context.color(R.color.comparisonUsageBar)
        },
        context.color(R.color.comparisonUsageUsageTextColor),
        if (showCost) {
            // Usage mode formats the total with an empty suffix, so this row shows no unit. Cost
            // mode uses costString with only the fuel type.
            usage.costString(fuelType)
        } else {
            (usage.totalUnit ?: 0.0).formatUsage(suffix = "")
        },
        drawFlag = false
    )

    /**
     * Builds an estimate entry, the only kind passed with drawFlag true. Shaded entries pass null
     * for both colors, leaving only the text colored.
     */
    private fun addEstimateBar(
        usage: Double?,
        cost: Double?,
        scaleFactor: Float,
        isShaded: Boolean = false,
        showCost: Boolean
    ): ComparisonBar.Comparison {
        // In cost mode the symbol comes from the default locale's currency. Otherwise it is the
        // fuel type's unit abbreviation.
        val unit: String = if (showCost) {
            Currency.getInstance(Locale.getDefault()).symbol
        } else fuelType.unitAbbreviation

        val displayText: String = if (showCost) {
            // A supplied cost is shown directly. Without one, the usage (0 when null) is converted
            // with the fuel type's energy-to-cost multiplier.
            if (cost != null) {
                "est. ${Currency.getInstance(Locale.getDefault()).symbol}${cost.formatSpendingValue()}"
            } else {
                "est. ${Currency.getInstance(Locale.getDefault()).symbol}${
                    (usage ?: 0.0).usageToSpending(
                        fuelType.getEnergyToCostMultiplier()
                    ).formatSpendingValue()
                }"
            }
        } else {
            "est. ${round(usage ?: 0.0)} $unit"
        }
        // In usage mode the text uses round, so usage 123.6 reads "est. 124" followed by the unit.
        // A negative usage shows without its sign.
        return ComparisonBar.Comparison(
            scaleFactor,
            if (isShaded) {
                null
            } else {
                context.color(R.color.comparisonEstimateBar)
            },
            if (isShaded) {
                null
            } else {
                context.color(R.color.comparisonEstimateBarIndicator)
            },
            context.color(R.color.comparisonEstimateTextColor),
            displayText, drawFlag = true
        )
    }

    /**
     * The forecast is truncated to Int and its absolute value compared with the actual total's. A missing forecast
     * falls back to the actual total, and a missing actual falls back to 0.
     */
    private fun maxOfActualVsForecast(comparison: UIYearOverYearComparison): Int {
        // Worked example: actual 210.9 and forecast 450.7 give max(210, 450) = 450.
        return max(abs(comparison.currentUsage.totalUnit?.toInt() ?: 0),
            abs(comparison.currentUsage.forecast?.let {
                it.totalUnit.toInt()
            } ?: kotlin.run {
                comparison.currentUsage.totalUnit?.toInt()
            }
                ?: 0))
    }

    /**
     * Adds last year's truncated absolute total to the comparison. Actual 210, forecast 450 and
     * last year 480.9 give 480.
     */
    private fun totalMax(comparison: UIYearOverYearComparison): Int {
        return max(
            abs(maxOfActualVsForecast(comparison)),
            abs(comparison.thisMonthLastYearUsage?.totalUnit?.toInt() ?: 0)
        )
    }

    /**
     * Returns the trend word, percentage, arrow angle and color, or null when no trend can be
     * computed.
     */
    private fun usageTrend(comparison: UIYearOverYearComparison): ComparisonTrend? {
        // "higher" rotates the arrow 180 degrees and uses the over color. "lower" below keeps the
        // arrow at 0 and uses the under color.
        val higherTrendVerbiage = ComparisonTrend(
            "higher",
            "",
            180F,
            context.color(R.color.comparisonTrendingOver)
        )

        val lowerTrendVerbiage = higherTrendVerbiage.copy(
            trend = "lower",
            rotateAngle = 0F,
            trendColor = context.color(R.color.comparisonTrendingUnder)
        )

        // Dividing doubles by a zero last-year total does not throw, so a zero last-year total is
        // rejected up front. The catch turns that into Outcome.Error, so this returns null
        // whenever last year's total is zero.
        val outcome: Outcome<Exception, ComparisonTrend> = try {
            if ((comparison.thisMonthLastYearUsage?.totalUnit ?: 0.0) == 0.0) {
                throw ArithmeticException("Last year's total is zero")
            }
            // For the current month the forecast is compared with last year; otherwise the actual
            // total is. Equal values are not greater, so they fall into the "lower" branch.
            val trend = if (comparison.currentUsage.isThisMonth()) {
                comparison.currentUsage.forecast?.totalUnit
                    ?: 0.0 > comparison.thisMonthLastYearUsage?.totalUnit ?: 0.0
            } else {
                comparison.currentUsage.totalUnit ?: 0.0 > comparison.thisMonthLastYearUsage?.totalUnit ?: 0.0
            }

            // Higher percentage: forecast 450 against last year 360 gives 450/360·100 − 100 = 25,
            // so "25".
            val comparisonTrend = if (trend) {
                if (comparison.currentUsage.isThisMonth()) {
                    higherTrendVerbiage.copy(
                        percentage = abs(
                            ((comparison.currentUsage.forecast?.totalUnit
                                ?: 0.0) / (comparison.thisMonthLastYearUsage?.totalUnit
                                ?: 0.0) * 100 - 100).roundToInt()
                        ).toString()
                    )
                } else {
                    higherTrendVerbiage.copy(
                        percentage = abs(
                            ((comparison.currentUsage.totalUnit
                                ?: 0.0) / (comparison.thisMonthLastYearUsage?.totalUnit
                                ?: 0.0) * 100 - 100).roundToInt()
                        ).toString()
                    )
                }
            } else {
                // Lower percentage: 270 against 360 gives (1 − 0.75)·100 = 25. Equal totals give
                // 0, shown as "0% lower".
                if (comparison.currentUsage.isThisMonth()) {
                    lowerTrendVerbiage.copy(
                        percentage = abs(
                            ((1.0 - (comparison.currentUsage.forecast?.totalUnit
                                ?: 0.0) / (comparison.thisMonthLastYearUsage?.totalUnit
                                ?: 0.0)) * 100).roundToInt()
                        ).toString()
                    )
                } else {
                    lowerTrendVerbiage.copy(
                        percentage = abs(
                            ((1.0 - (comparison.currentUsage.totalUnit
                                ?: 0.0) / (comparison.thisMonthLastYearUsage?.totalUnit
                                ?: 0.0)) * 100).roundToInt()
                        ).toString()
                    )
                }
            }
            Outcome.Success(comparisonTrend)
        } catch (exception: Exception) {
            Outcome.Error(exception)
        }
        return outcome.successOrNull()
    }

    /**
     * Repeats usageTrend's comparison: forecast for the current month, actual total otherwise,
     * each 0 when null. Only a strictly larger value picks the over color; equal or smaller picks
     * the under color.
     */
    private fun trendColor(comparison: UIYearOverYearComparison): Int {
        val forecast = if (comparison.currentUsage.isThisMonth()) {
            comparison.currentUsage.forecast?.totalUnit
        } else {
            comparison.currentUsage.totalUnit
        } ?: 0.0
        val currentMonthYear = comparison.thisMonthLastYearUsage?.totalUnit ?: 0.0

        return if (forecast > currentMonthYear) {
            context.color(R.color.comparisonTrendingOver)
        } else {
            context.color(R.color.comparisonTrendingUnder)
        }
    }

    /**
     * Returns |value / maxVal| as a Float, or 0 when maxVal is null. Every caller here passes a
     * non-null maxVal.
     */
    private fun scaleComparison(value: Double, maxVal: Double?): Float {
        return maxVal?.let {
            abs((value / maxVal).toFloat())
        } ?: kotlin.run {
            0F
        }
    }

    /**
     * trend is the word inserted after the percentage, percentage is a whole number without the %
     * sign, and rotateAngle is applied to the arrow.
     */
    data class ComparisonTrend(
        val trend: String,
        val percentage: String,
        val rotateAngle: Float,
        val trendColor: Int
    )

    /**
     * Rounds to the nearest whole number and drops the sign, with null giving 0. For example 210.4
     * gives 210 and −3.6 gives 4.
     */
    fun round(value: Double?): Int {
        return value?.roundToInt()?.absoluteValue ?: 0
    }

    companion object {
        const val STARTING_SPAN = 44
        /**
         * Length of the shaded placeholder estimate entry. It is also used as the animation factor
         * when no forecast exists.
         */
        const val DEFAULT_ESTIMATE_SCALE = 0.65f
        /**
         * Full length, used for the year-earlier row when its total is missing or zero.
         */
        const val DEFAULT_LAST_MONTH_USAGE_SCALE = 1f
        /**
         * Zero length, used for the empty actual entry in the empty state.
         */
        const val DEFAULT_THIS_MONTH_USAGE_SCALE = 0f
    }
}
