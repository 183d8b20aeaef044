/*
 * Maps meter types to a fuel type and a per-unit cost rate, formats usage and estimated cost for
 * display, and counts how many weeks, months, billing cycles or days separate two dates. Both cost
 * rates are read from NetworkFeatureConfigWrapper at each call, so a change in that configuration
 * shows up in the next result.
 */
package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.commons.usage.FuelType
import com.dordavio.blueprint.commons.utils.DateUtil
import com.dordavio.blueprint.commons.utils.NumberUtil
import com.dordavio.blueprint.cycles.JodaCycle
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.usage.trends.model.Period
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType as DomainFuelType

import java.text.DecimalFormat

import kotlin.math.roundToInt

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Months
import org.joda.time.Weeks

/**
 * Only GAS_METER_AMR and GAS_METER_AMI count as gas; every other type, GAS_METER included, maps to
 * Electricity.
 */
val Type.fuelType: FuelType
    get() = when (this) {
        Type.GAS_METER_AMR, Type.GAS_METER_AMI -> FuelType.Gas
        else -> FuelType.Electricity
    }

private val singlePrecisionFormat = DecimalFormat("0.0")

fun Double.formattedUsage(): String {
    // Values below 1 keep one decimal (0.46 gives "0.5"); larger values are rounded to a whole
    // number (12.5 gives "13").
    return if (this < 1) singlePrecisionFormat.format(this) else roundToInt().toString()
}

val Type.estimatedUsageCostRate: Double
    get() {
        return when (this) {
            Type.GAS_METER_AMI, Type.GAS_METER,
            Type.GAS_METER_AMR -> NetworkFeatureConfigWrapper.getEstimatedCostPerCf()
            else -> NetworkFeatureConfigWrapper.getEstimatedCostPerKwh()
        }
    }

/**
 * Every type yields 1.0.
 */
val Type.usageMultiplier: Double
    get() {
        return when(this) {
            else -> 1.0
        }
    }

fun Double.toCostWithNewFuelType(fuelType: DomainFuelType): String {
    // ELECTRICITY uses the per-kWh rate; any other domain fuel type uses the per-cf rate.
    val rate: Double = when(fuelType) {
        DomainFuelType.ELECTRICITY -> NetworkFeatureConfigWrapper.getEstimatedCostPerKwh()
        else -> NetworkFeatureConfigWrapper.getEstimatedCostPerCf()
    }

    val cost = this * 1.toDouble() * rate
    // Costs above 10 use the estimated-cost format; smaller ones go through Float and keep cents
    // only when present, e.g. 20 × 0.15 = 3.0 takes the second branch.
    return if (cost > 10) NumberUtil.formatForEstimatedCost(cost, true)
    else NumberUtil.formatCurrencyWithOptionalCents(cost.toFloat())
}

/**
 * Counts whole periods from the receiver to date, positive when date is later. Months are compared
 * from each date's first day, so Mar 15 to May 2 gives 2. Bills subtract the billing-cycle
 * positions for type, and any other period counts days between start-of-day times.
 */
fun DateTime.periodOffset(date: DateTime = now(), period: Period, type: Type = Type.ELECTRIC_METER_AMI): Int =
        when(period) {
            is Period.Week -> Weeks.weeksBetween(DateUtil.getWeekStart(this), DateUtil.getWeekStart(date)).weeks
            is Period.Month -> Months.monthsBetween(withDayOfMonth(1).withTimeAtStartOfDay(), date.withTimeAtStartOfDay().withDayOfMonth(1).withTimeAtStartOfDay()).months
            is Period.Bill -> JodaCycle.`as`(type).positionOfBillingCycle(JodaCycle.`as`(type).from(date)) - JodaCycle.`as`(type).positionOfBillingCycle(JodaCycle.`as`(type).from(this))
            else -> Days.daysBetween(this.withTimeAtStartOfDay(), date.withTimeAtStartOfDay()).days
        }
