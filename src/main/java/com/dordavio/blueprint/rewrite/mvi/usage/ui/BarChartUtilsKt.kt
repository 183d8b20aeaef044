/*
 * Turns usage records into bar-chart data and text for the usage screen: bar heights, flag and
 * axis labels, colors and cost strings. The list builders toBars and toDissagBars first find one
 * shared maximum for the chart. They then map each DomainUsage to a BarStack through
 * toEnergyBarChartDomainThing or toCostBarChartDomainThing. Each stack holds a total bar from the
 * DomainUsage itself plus one component bar per cost container, all scaled against that same
 * maximum. Only the bar for the current period gets estimate values, so a forecast or calculated
 * projection can be drawn next to the actual amount.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.graphics.RectF

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.withTimeAtStartOfWeek
import com.dordavio.blueprint.rewrite.mvi.core.isThisWeek
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.util.getEnergyToCostMultiplier
import com.dordavio.blueprint.rewrite.usage.scaleToMaxVal
import com.dordavio.blueprint.rewrite.usage.usageToSpending
import com.dordavio.blueprint.rewrite.usage.calculateEstimate
import com.dordavio.blueprint.rewrite.widgets.Bar
import com.dordavio.blueprint.rewrite.widgets.BarStack
import com.dordavio.blueprint.rewrite.widgets.formatSpendingValue
import com.dordavio.blueprint.rewrite.core.toKwH

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import java.util.Locale

/**
 * Fallback colors used when a rate group has no color code; both are "#RRGGBB" strings, matching
 * the form the getters build from colorCode.
 */
const val defaultTouColor = "#2C82F9"
const val defaultDemandRateColor = "#8A3FFF"

/**
 * Chooses the flag text from the request's interval rather than the record's own; unknown
 * intervals show the whole request range, e.g. "Mar 1 - Mar 31".
 */
fun DomainUsage.flagLabel(request: BrainStemUsageRequest): String {
    return when (request.interval) {
        IntervalConstants.day -> {
            startTime.toDateTime().toString("MMM d")
        }
        IntervalConstants.week -> {
            // The end of the week is computed and printed in the default time zone
            val weekStartTime = DateTime(startTime.toDateTime())
            // The week's last day is the day before the next week's start, so a week starting Mon
            // Mar 4 gives "Mar 4 - Mar 10"; a mid-week start still ends on the calendar week's
            // last day.
            val endTime = weekStartTime.plusWeeks(1).withTimeAtStartOfWeek().minusDays(1).withTimeAtStartOfDay()
            "${startTime.toDateTime().toString("MMM d")} - ${DateTimeFormat.forPattern("MMM d").print(endTime.millis)}"
        }
        IntervalConstants.month -> startTime.toDateTime().toString("MMMM")
        else -> "${request.startDate.toDateTime().toString("MMM d")} - ${request.endDate.toDateTime()
                .toString("MMM d")}"
    }
}

/**
 * When zoomed, the parent request decides the label: inside a week, bars show weekday letters;
 * otherwise, or with no parent, the day of month.
 */
fun DomainUsage.xAxisLabel(interval: Interval, isZoom: Boolean = false, parentRequest: BrainStemUsageRequest? = null): String {
    return when {
        isZoom -> {
            parentRequest?.let { req ->
                if (req.interval == IntervalConstants.week) {
                    // The short weekday text is uppercased and its last character dropped, so in
                    // English "Mon" becomes "MO".
                    startTime.toDateTime().toString("EE").uppercase(Locale.getDefault()).dropLast(1)
                } else {
                    startTime.toDateTime().toString("d")
                }
            } ?: startTime.toDateTime().toString("d")
        }
        // Day bars use the same two-letter weekday form as zoomed week bars.
        interval == IntervalConstants.day -> startTime.toDateTime().toString("EE").uppercase(Locale.getDefault()).dropLast(1)
        interval == IntervalConstants.week -> {
            val weekStartTime = startTime.toDateTime()
            // The current week is shown as the fixed text "This Week" instead of a date range.
            val isThisWeek = DateTime(weekStartTime).isThisWeek()
            when {
                isThisWeek -> {
                    "This Week"
                }
                else -> {
                    val startMonth = weekStartTime.toString("MMM")
                    val startDate = weekStartTime.toString("d")

                    // The end of the week is printed in the default time zone
                    val endTime = weekStartTime.plusWeeks(1).withTimeAtStartOfWeek().minusDays(1).withTimeAtStartOfDay()
                    val endMonth = DateTimeFormat.forPattern("MMM").print(endTime.millis)
                    val endDate = DateTimeFormat.forPattern("d").print(endTime.millis)
                    // The month is written once when both ends share it ("Mar 4 - 10") and twice
                    // across a month boundary ("Feb 26 - Mar 3").
                    if (startMonth == endMonth) {
                        "$startMonth $startDate - $endDate"
                    } else {
                        "$startMonth $startDate - $endMonth $endDate"
                    }
                }
            }
        }
        interval == IntervalConstants.month -> {
            startTime.toDateTime().toString("MMM")
        }
        else -> {
            "${startTime.toDateTime().toString("MMM")} ${startTime.toDateTime().toString("d")}"
        }
    }
}

/**
 * Returns a top/bottom pair of color resources; appliances and devices use one color for both
 * ends, every other category gets the HVAC gradient.
 */
fun DomainThing.toBarChartColor(): Pair<Int, Int> {
    return when (category) {
        "appliance", "device" -> Pair(R.color.meteringOnTopGradient, R.color.meteringOnTopGradient)
        else -> Pair(R.color.hvacOnTopGradient, R.color.hvacOnBottomGradient)
    }
}

fun DomainUsage.CostContainer.getTouColor(): String {
    // colorCode is stored without the leading "#", so it is added here.
    val color = rateGroup?.colorCode?.let { "#$it" } ?: defaultTouColor
    return color
}

fun DomainUsage.CostContainer.getDemandRateColor(): String {
    return rateGroup?.colorCode?.let { "#$it" } ?: defaultDemandRateColor
}

/**
 * Component bar for the energy chart: its height is the container's totalUnit scaled against the
 * chart maximum, by magnitude, with a null unit drawn as zero height. It carries no labels or
 * estimates, only the rate group's color, description, grouping id and the request's start date.
 */
fun DomainUsage.CostContainer.toTouBar(maxVal: Double, thingName: String, request: BrainStemUsageRequest): Bar {
    return Bar(
        Math.abs(totalUnit?.scaleToMaxVal(maxVal, 0.0) ?: 0.0),
        thingName,
        totalUnit,
        cost,
        RectF(),
        "",
        "",
        null,
        null,
        if (rateGroupingId == 8) getDemandRateColor() else getTouColor(),
        rateGroup?.description.orEmpty(),
        rateGroupingId,
        request.startDate.toDateTime()
    )
}

/**
 * Cost counterpart of toTouBar: height and displayed value both come from cost, so a container
 * with no cost draws at zero height.
 */
fun DomainUsage.CostContainer.toCostTouBar(maxVal: Double, thingName: String, request: BrainStemUsageRequest): Bar {
    return Bar(
        Math.abs(cost?.scaleToMaxVal(maxVal, 0.0) ?: 0.0),
        thingName,
        cost,
        cost,
        RectF(),
        "",
        "",
        null,
        null,
        if (rateGroupingId == 8) getDemandRateColor() else getTouColor(),
        rateGroup?.description.orEmpty(),
        rateGroupingId,
        request.startDate.toDateTime()
    )
}

/**
 * Whether this record is the current period decides if its total bar gets estimates. Component
 * bars are sorted by totalUnit, largest first; Kotlin's null ordering puts containers without a
 * unit last.
 */
fun DomainUsage.toEnergyBarChartDomainThing(maxVal: Double, request: BrainStemUsageRequest, isZoom: Boolean = false, billCycles: List<BillingCycle>?, parentRequest: BrainStemUsageRequest? = null): BarStack {
    val isCurrentPeriod = startTime.toDateTime().isCurrentPeriod(request, billCycles)
    val totalBar = toEnergyTouBar(maxVal, request, isCurrentPeriod, isZoom, thing.name.orEmpty(),parentRequest )
    val compBars = costContainers.sortedByDescending { it.totalUnit }.map { it.toTouBar(maxVal, thing.name.orEmpty(), request) }
    return BarStack(totalBar, compBars)
}

/**
 * Same assembly as the energy version, but component bars are ordered by cost and built with cost
 * heights.
 */
fun DomainUsage.toCostBarChartDomainThing(maxVal: Double, request: BrainStemUsageRequest, isZoom: Boolean = false, billCycles: List<BillingCycle>?, parentRequest: BrainStemUsageRequest? = null): BarStack {
    val isCurrentPeriod = startTime.toDateTime().isCurrentPeriod(request, billCycles)
    val totalBar = toCostTouBar(maxVal, request, isCurrentPeriod, isZoom, thing.name.orEmpty(), parentRequest)
    val compBars = costContainers.sortedByDescending { it.cost }.map { it.toCostTouBar(maxVal, thing.name.orEmpty(), request) }
    return BarStack(totalBar, compBars)
}

/**
 * Total bar for the energy chart. The calculateEstimate flag is the isCurrentPeriod result from
 * the caller, so only the current period gets estimates.
 */
fun DomainUsage.toEnergyTouBar(maxVal: Double, request: BrainStemUsageRequest, calculateEstimate: Boolean = false, isZoom: Boolean = false, thingName: String, parentRequest: BrainStemUsageRequest? = null): Bar {
    return Bar(
        Math.abs(totalUnit?.scaleToMaxVal(maxVal, 0.0) ?: 0.0),
        thingName,
        totalUnit,
        cost,
        RectF(),
        this.flagLabel(request),
        xAxisLabel(request.interval, isZoom, parentRequest),
        if(calculateEstimate) {
            // A forecast's unit total wins; without one the estimate is computed from the request.
            forecast?.totalUnit ?: this.calculateEstimate(request, false)
        } else null ,
        if(calculateEstimate) {
            // The cost estimate tries forecast cost, then the forecast's unit total converted to
            // spending, then a computed cost estimate.
            forecast?.cost ?: forecast?.totalUnit?.usageToSpending() ?: this.calculateEstimate(request, true)
        } else null,
        startDate = this.startTime.toDateTime()
    )
}

/**
 * Cost total bar: height uses cost, or totalUnit converted with the default spending conversion
 * when cost is null, so records without cost still get a bar.
 */
fun DomainUsage.toCostTouBar(maxVal: Double, request: BrainStemUsageRequest, calculateEstimate: Boolean = false, isZoom: Boolean = false, thingName: String, parentRequest: BrainStemUsageRequest? = null): Bar {
    return Bar(
        Math.abs((cost ?: (totalUnit ?: 0.0).usageToSpending()).scaleToMaxVal(maxVal, 0.0)),
        thingName,
        totalUnit,
        cost,
        RectF(),
        this.flagLabel(request),
        xAxisLabel(request.interval, isZoom, parentRequest),
        if(calculateEstimate) {
            forecast?.totalUnit ?: this.calculateEstimate(request, false)
        } else null ,
        if(calculateEstimate) {
            forecast?.cost ?: forecast?.totalUnit?.usageToSpending() ?: this.calculateEstimate(request, true)
        } else null,
        startDate = this.startTime.toDateTime()
    )
}

/**
 * Builds stacks for a breakdown of parent bars. The scale maximum comes from the parent list, so
 * these bars are drawn on the same scale as the parent chart and not only against this list's own
 * values.
 */
fun List<DomainUsage>.toDissagBars(
        request: BrainStemUsageRequest,
        usageTargetVal: Double,
        parentBars: List<DomainUsage>,
        showCost: Boolean,
        isZoom: Boolean = false,
        billCycles: List<BillingCycle>? = null
): List<BarStack> {
    return if (showCost) {
        // The current period is looked up in the parent bars, its estimate is taken from this list
        val dissagTargetVal = if (parentBars.any { it.startTime.toDateTime().isCurrentPeriod(request, billCycles) }) {
            this.firstOrNull { it.startTime.toDateTime().isCurrentPeriod(request, billCycles) }?.let {
                it.forecast?.cost ?: it.forecast?.totalUnit?.usageToSpending() ?: it.calculateEstimate(
                    request,
                    true
                )
            } ?: 0.0
        } else {
            0.0
        }
        // The maximum is the largest of the biggest parent cost magnitude, the target and the
        // estimate. For example, parent costs 40, -55 and 30 give 55; with a target of 50 and an
        // estimate of 60 the maximum is 60.
        val maxValue = Math.max(
            Math.max(parentBars.maxByOrNull { Math.abs(it.cost ?: Math.abs(it.totalUnit ?: 0.0).usageToSpending()) }
                .let { Math.abs(it?.cost ?: Math.abs(it?.totalUnit ?: 0.0).usageToSpending()) }, usageTargetVal),
            dissagTargetVal
        )
        // parentRequest is passed as null, so zoomed labels fall back to day-of-month text.
        map {
            it.toCostBarChartDomainThing(
                maxValue,
                request,
                isZoom,
                billCycles,
                null
            )
        }
    } else {
        // Unlike the cost branch, the energy baseline is the estimate of the parent bar that is in
        // the current period.
        val baselineValue = parentBars
            .find {
                it.startTime.toDateTime().isCurrentPeriod(
                    request,
                    billCycles
                )
            }
            ?.let { it.forecast?.totalUnit ?: it.calculateEstimate(request, false) } ?: 0.0
        // The target is converted with toKwH before the comparison; the cost branch uses it as
        // given. Parent units 12, -15 and 9 give 15, and a baseline of 18 raises the maximum to
        // 18.
        val maxValue = Math.max(
            Math.max(
                parentBars.maxByOrNull {
                    Math.abs(it.totalUnit ?: 0.0)
                }.let { Math.abs(it?.totalUnit ?: 0.0) }
                , usageTargetVal.toKwH()
            ),
            baselineValue
        )
        this.map { it.toEnergyBarChartDomainThing(maxValue, request, isZoom, billCycles, null) }
    }
}

/**
 * Same scaling as toDissagBars, but the maximum and the current-period estimate come from this
 * list itself, and parentRequest is passed on for zoomed axis labels.
 */
fun List<DomainUsage>.toBars(
    request: BrainStemUsageRequest,
    usageTargetVal: Double,
    showCost : Boolean,
    isZoom: Boolean = false,
    billCycles: List<BillingCycle>?,
    parentRequest: BrainStemUsageRequest? = null
): List<BarStack> {
    return if (showCost) {
        val dissagTargetVal = if (this.any { it.startTime.toDateTime().isCurrentPeriod(request, billCycles) }) {
            this.find { it.startTime.toDateTime().isCurrentPeriod(request, billCycles) }?.let {
                it.forecast?.cost ?: it.forecast?.totalUnit?.usageToSpending() ?: it.calculateEstimate(request, true)
            } ?: 0.0
        } else {
            0.0
        }
        // On an empty list maxByOrNull yields null, and the chain falls back to converting 0.0.
        // The estimate and the target can still set the maximum.
        val maxValue = maxByOrNull { Math.abs(it.cost ?: Math.abs(it.totalUnit ?: 0.0).usageToSpending()) }
            .let { Math.abs(it?.cost ?: Math.abs(it?.totalUnit ?: 0.0).usageToSpending()) }
            .let {
                Math.max(Math.max(it, usageTargetVal), dissagTargetVal)
            }

        map {
            it.toCostBarChartDomainThing(
                maxValue,
                request,
                isZoom,
                billCycles,
                parentRequest
            )
        }
    } else {
        // Energy baseline: the current-period record's forecast unit total, else a computed
        // estimate, else 0.0 when no record is current.
        val baselineValue = find { it.startTime.toDateTime().isCurrentPeriod(request, billCycles) }?.let {
            it.forecast?.totalUnit ?: it.calculateEstimate(request, false)
        } ?: 0.0
        val maxValue = Math.max(
            Math.max(maxByOrNull { Math.abs(it.totalUnit ?: 0.0) }
                .let { Math.abs(it?.totalUnit ?: 0.0) }, usageTargetVal.toKwH()), baselineValue
        )
        map {
            it.toEnergyBarChartDomainThing(
                maxValue,
                request,
                isZoom,
                billCycles,
                parentRequest
            )
        }
    }
}

/**
 * Shows the stored cost of the total bar; without one, its value is converted with the fuel type's
 * energy-to-cost multiplier, and a missing value shows as 0.0. The result is prefixed with the
 * currency text.
 */
fun costString(barStack: BarStack, fuelType: FuelType, currencyStr: String): String = currencyStr.plus(
        (barStack.totalBar.cost
            ?: barStack.totalBar.value?.usageToSpending(fuelType.getEnergyToCostMultiplier())
            ?: 0.0).formatSpendingValue()
)

/**
 * Same rule as the BarStack overload, applied to a single bar such as a component bar.
 */
fun costString(bar: Bar, fuelType: FuelType, currencyStr: String): String = currencyStr.plus(
        (bar.cost
            ?: bar.value?.usageToSpending(fuelType.getEnergyToCostMultiplier())
            ?: 0.0).formatSpendingValue()
)
