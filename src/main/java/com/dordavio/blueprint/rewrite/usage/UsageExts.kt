/*
 * Helpers for usage screens: they convert between energy units and money, scale values against a
 * maximum, split a monthly budget down to the reporting period, and project an interval's total
 * from the hours elapsed so far. Cost conversions read the network rates in AppState on every
 * call, falling back to fixed rates. The budget and estimate functions read the current clock, so
 * the same inputs give different results at different times.
 */
package com.dordavio.blueprint.rewrite.usage

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.daysBetween
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.totalWeeksInMonth
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.UsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.GranularityTypeConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.util.getEnergyToCostMultiplier
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt
import org.joda.time.DateTime
import com.dordavio.blueprint.rewrite.mvi.core.daysBetween

/**
 * Currency.getInstance throws IllegalArgumentException when the default locale has no supported
 * country.
 */
fun getCurrencySymbol(): String {
    val defaultCurrency = Currency.getInstance(Locale.getDefault())
    return defaultCurrency.symbol
}

/**
 * Gives the ratio to maxVal, or fallback when maxVal is null or zero; for example, 5.0 with a
 * maxVal of 20.0 gives 0.25.
 */
internal fun Double.scaleToMaxVal(maxVal: Double?, fallback: Double) =
    maxVal?.takeIf { it != 0.0 }
        ?.let { this / it } ?: fallback

/**
 * Divides by the fuel's energy-to-cost multiplier, then rounds to the nearest whole number.
 */
internal fun Int.convertSpendingValueToUsageValue(fuelType: FuelType): Int =
    (this / fuelType.getEnergyToCostMultiplier()).roundToInt()

internal fun Float.convertSpendingValueToUsageValue(usageMultiplier: Float): String =
    (this / usageMultiplier).roundToInt().toString()

internal fun Double.convertSpendingValueToUsageValue(
    fuelType: FuelType
): Double = this / (fuelType.getEnergyToCostMultiplier())

/**
 * The default rate is the per-kWh rate, whatever the fuel.
 */
internal fun Double.usageToSpending(spendingMultiplier: Float = kWhToDollars()): Double =
        this * spendingMultiplier

internal fun Double.roundedUsageToSpending(
    comparatorMultiplier: Float = 1f
): String = (this * kWhToDollars() * comparatorMultiplier).roundToInt().toString()

/**
 * Uses the network's cost per kWh only when it is positive; otherwise it uses 0.15.
 */
internal fun kWhToDollars(): Float {
    return AppState.serviceNetwork.estimatedCostPerKwh?.takeIf { it > 0 }?.toFloat() ?: 0.15f
}

/**
 * Uses the network's cost per cf only when it is positive; otherwise it uses 0.02.
 */
internal fun ccfToDollars(): Float {
    return AppState.serviceNetwork.estimatedCostPerCf?.takeIf { it > 0 }?.toFloat() ?: 0.02f
}

/**
 * Spreads a monthly budget over the report period, so 300 in a 30-day month gives 10 per day. A
 * null budget or any other report type gives null.
 */
internal fun calculateBudgetForPeriod(budget: Double?, request: UsageRequest) = budget?.let{
    when (request.reportType) {
        ReportType.BY_DAY, ReportType.BY_MINUTE -> {
            budget / DateTime.now().dayOfMonth().maximumValue
        }
        ReportType.BY_WEEK -> {
            budget / totalWeeksInMonth(DateTime.now())
        }
        ReportType.BY_MONTH, ReportType.BY_BILL_CYCLE -> {
            budget
        }
        else -> null
    }
}

/**
 * Same split keyed on a granularity string; INTERVAL keeps the whole budget, like month and
 * billing period.
 */
internal fun calculateBudgetForPeriod(
        budget: Double?,
        granularity: String
): Double? {
    budget?.let {
        return when (granularity) {
            GranularityTypeConstants.DAY.key, GranularityTypeConstants.MINUTE.key -> {
                budget / DateTime.now().dayOfMonth().maximumValue
            }
            GranularityTypeConstants.WEEK.key -> {
                budget / totalWeeksInMonth(DateTime.now())
            }
            GranularityTypeConstants.MONTH.key, GranularityTypeConstants.BILLING_PERIOD.key, GranularityTypeConstants.INTERVAL.key -> {
                budget
            }
            else -> null
        }
    }
    // Reached only when budget is null.
    return null
}

// Projects the usage (or cost) so far over the whole interval, based on the hours elapsed in it.
internal fun DomainUsage.calculateEstimate(request: BrainStemUsageRequest, showCost: Boolean): Double {
    return when (request.interval) {
        IntervalConstants.day -> {
            // The hour is clamped to at least 1 so midnight does not divide by zero. For example,
            // 6 units at 12:00 project to 6 / 12 × 24 = 12.
            val currentHour = DateTime.now().hourOfDay.coerceAtLeast(1)
            val total = this.totalUnit ?: 0.0
            val monthlyAverage = when {
                showCost -> total.usageToSpending() / currentHour
                else -> total / currentHour
            } * 24
            monthlyAverage
        }
        IntervalConstants.week -> {
            val currentDateTime = DateTime.now()
            // Joda numbers Monday as 1, so Wednesday at 10:00 gives 3 × 24 − 14 = 58 elapsed
            // hours.
            val weeklyHours = (currentDateTime.dayOfWeek * 24 - (24 - DateTime.now().hourOfDay)).coerceAtLeast(1)
            val monthlyAverage = when {
                // A stored cost is preferred; only without one is totalUnit converted at the kWh
                // rate.
                showCost -> (this.cost ?: (totalUnit ?: 0.0).usageToSpending()) / weeklyHours
                else -> (totalUnit ?: 0.0) / weeklyHours
            } * 24 * 7
            monthlyAverage
        }
        IntervalConstants.month -> {
            // The month's length comes from startTime, while the elapsed hours come from today's
            // date.
            val monthHours = 24 * startTime.toDateTime().dayOfMonth().maximumValue
            val monthlyHours = (DateTime.now().dayOfMonth * 24 - (24 - DateTime.now().hourOfDay)).coerceAtLeast(1)
            val monthlyAverage = when {
                showCost -> (this.cost ?: (totalUnit ?: 0.0).usageToSpending()) / monthlyHours
                else -> (totalUnit ?: 0.0) / monthlyHours
            } * monthHours
            monthlyAverage
        }
        IntervalConstants.bill -> {
            val integerBillCycle = request.startDate.toDateTime().daysBetween(request.endDate.toDateTime())
            val billHours = 24 * integerBillCycle
            // Elapsed hours this cycle: daysBetween counts whole days gone, so day one at 06:00 gives 1 × 24 − 18 = 6.
            val billHoursAcquired = ((request.startDate.toDateTime().daysBetween(DateTime.now()) + 1) * 24 - (24 - DateTime.now().hourOfDay)).coerceAtLeast(1)
            val monthlyAverage = when {
                showCost -> (this.cost ?: (totalUnit ?: 0.0).usageToSpending()) / billHoursAcquired
                else -> (totalUnit ?: 0.0) / billHoursAcquired
            } * billHours
            monthlyAverage
        }
        else -> 0.0
    }
}

/**
 * Matches on the UUID's string form; the result is null when the site, its devices or a match is
 * absent.
 */
internal fun DomainThing.associatedLegacySource() = DordavioApp.site?.devices?.find { it.uuid.toString() == this.currentSourceAssociation() }

/**
 * Double division by an Int of zero yields Infinity or NaN rather than throwing.
 */
internal fun Double.relativeToSpendingScale(maxVal: Int) = (this / maxVal).toFloat()

/**
 * 60 watt-minutes per watt-hour times 1000 watt-hours per kilowatt-hour gives 60000.
 */
const val WATT_MINUTES_IN_KILOWATT_HOUR = 60000.0
