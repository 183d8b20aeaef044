/*
 * Turns usage readings, costs, percentages and rates into display strings. Every cost string goes
 * through Double?.costString, which takes a known cost or else estimates one from usage with
 * usageToSpending and the fuel's multiplier. Usage numbers go through the magnitude-based rounding
 * in Double.formatUsageValue. All formatting follows the default locale.
 */
package com.dordavio.blueprint.rewrite.widgets

import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.util.getEnergyToCostMultiplier
import com.dordavio.blueprint.rewrite.usage.getCurrencySymbol
import com.dordavio.blueprint.rewrite.usage.usageToSpending

import java.text.DecimalFormat

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * The status labels are reached only when value is null, because both non-null paths return;
 * lastIndex wins over a future start date.
 */
fun Bar.formatUsageValue(
    showCost: Boolean = false,
    fuelType: FuelType = FuelType.ELECTRICITY,
    lastIndex: Boolean,
    includeUnit: Boolean = true
): String {
    value?.let { fiatValue ->
        val usage = fiatValue.toDouble()
        if (showCost) return costString(fuelType)

        val checkForEnergyVal = usage.formatUsage(
            suffix = if (includeUnit) fuelType.unitAbbreviation else null
        )
        if (checkForEnergyVal != null) return checkForEnergyVal
    }

    return when {
        lastIndex -> "Pending"
        startDate.isAfterNow -> "Future"
        else -> "Missing"
    }
}

fun Double?.formatUsage(
    showCost: Boolean,
    fuelType: FuelType = FuelType.ELECTRICITY,
    costVal: Double?,
    suffix: String? = null
): String {
    val usage = this
    return if (showCost) {
        when {
            // A known cost wins and the 0.0 usage fallback goes unused; with only usage,
            // costString estimates the cost from it.
            costVal != null -> costVal.costString(0.0, fuelType)
            usage != null -> costVal.costString(usage, fuelType)
            else -> ""
        }
    } else {
        usage?.let { usageVal ->
            usageVal.formatUsage(
                suffix = suffix ?: fuelType.unitAbbreviation
            )
        } ?: ""
    }
}

/**
 * Examples: 0.126 gives 12.6 and "13"; 0.005 gives 0.5 and "<1"; 0.0001 gives 0.01 and "0", as
 * does any negative value.
 */
fun Float.formatPercent(): String {
    val percent = this * 100
    return when {
        percent < 1.0 -> if (percent < 0.02) "0" else "<1"
        else -> percent.roundToInt().toString()
    }
}

fun Double.formatUsage(prefix: String? = null, suffix: String? = null, isWatts: Boolean = false): String {
    // A null suffix still leaves a trailing space after the number.
    return "${prefix ?: ""}${formatUsageValue(isWatts)} ${suffix ?: ""}"
}

/**
 * Values over 100 or below -100 round to whole numbers, e.g. 1234.6 gives "1,235"; others keep one
 * decimal, e.g. 42.36 gives "42.4" and -3.46 gives "-3.5".
 */
fun Double.formatUsageValue(isWatts: Boolean = false): String {
    val roundedKW = DecimalFormat("#,###")
    val singleDigitKW = DecimalFormat("#,###.0")
    return when {
        isWatts -> roundedKW.format(roundToInt())
        this > 100 -> roundedKW.format(roundToInt())
        this < 0 -> {
            when {
                this < -100 -> roundedKW.format(roundToInt())
                else -> DecimalFormat("#,##0.0").format(this)
            }
        }
        // The pattern has no required integer digit, so 0.5 formats as ".5" and the "0" prefix
        // makes "0.5"; values above 0.94 are pinned to "0.9" so rounding never reaches "1.0".
        this < 1 -> {
            when {
                this > 0.94 -> "0.9"
                else -> "0" + singleDigitKW.format(this)
            }
        }
        else -> singleDigitKW.format(this)
    }
}

fun Double.formatSummedCostNoPrefix(): String {
    return String.format("%.2f", this)
}

fun Double.formatTOURates(): String {
    return String.format("%.1f", this)
}

fun DomainUsage.formatUsageValue(
    fuelType: FuelType,
    showCost: Boolean
): String {
    return if (showCost) {
        val currencyString = getCurrencySymbol()
        costString(
            fuelType,
            currencyString
        )
    } else {
        "${(totalUnit?.toDouble() ?: 0.0).formatUsageValue()} ${fuelType.unitAbbreviation}"
    }
}

fun DomainUsage.costString(fuelType: FuelType,
                           currencyStr: String = getCurrencySymbol()): String {
    return cost.costString(totalUnit?.toDouble() ?: 0.0, fuelType, currencyStr)
}

fun Bar.costString(fuelType: FuelType,
                   currencyStr: String = getCurrencySymbol()): String {
    return cost.costString(value?.toDouble() ?: 0.0, fuelType, currencyStr)
}

fun Double?.costString(usageFallback: Double, fuelType: FuelType = FuelType.ELECTRICITY,
                       currencyStr: String = getCurrencySymbol()): String {
    val costValue = this
        ?: usageFallback.usageToSpending(fuelType.getEnergyToCostMultiplier())

    return "${currencyStr}${costValue.formatSpendingValue()}"
}

/**
 * Above 10 rounds to whole units, e.g. 12.6 gives "13"; otherwise two decimals, so 10 gives
 * "10.00" and 3.456 gives "3.46".
 */
fun Double.formatSpendingValue(): String {
    return if (this > 10) roundToInt().toString() else String.format("%.2f", this)
}

fun Float.formatSpendingValue(): String {
    return if (this > 10) roundToInt().toString() else String.format("%.2f", this)
}

/**
 * Input is in cents: 250 gives "2.50$/hr" and -150 gives "-1.50$/hr"; 42.7 truncates to "42¢/hr"
 * unless overrideDollar, which gives "0.43$/hr".
 */
fun Double.formatSpendingPerHour(overrideDollar: Boolean = false): String {
    return when {
        abs(this) > 100 -> {
            "${String.format("%.2f", this / 100)}\$/hr" //switch to dollar over 100 cents
        }
        overrideDollar -> {
            "${String.format("%.2f", this / 100)}\$/hr"
        }
        else -> {
            "${toInt()}¢/hr"
        }
    }
}
