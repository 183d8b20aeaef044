/*
 * Maps each FuelType to its per-unit cost rate, unit-toggle dialog text, seen-flag storage, toggle
 * icons, chart and progress colors, and usage device type. The when expressions without an else
 * must list every FuelType, so adding a fuel breaks compilation until they are extended.
 * storeCostMessageSeen, getRequest and getDeviceType have else branches and silently accept new
 * values.
 */
package com.dordavio.blueprint.rewrite.mvi.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.UsageRequest
import com.dordavio.blueprint.rewrite.usage.ccfToDollars
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType
import com.dordavio.blueprint.rewrite.usage.kWhToDollars
import com.dordavio.blueprint.rewrite.widgets.formatSpendingValue
import com.dordavio.blueprint.rewrite.widgets.color

/**
 * Electricity takes the kWh rate and gas takes the CCF rate.
 */
fun FuelType.getEnergyToCostMultiplier(): Float {
    return when (this) {
        FuelType.ELECTRICITY -> kWhToDollars()
        FuelType.GAS -> ccfToDollars()
    }
}

fun FuelType.unitToCostDialogMessage(context: Context): String {
    return when (this) {
        FuelType.ELECTRICITY -> context.resources.getString(
            R.string.unit_toggle_dialog_description,
            (kWhToDollars().toDouble() * 100).formatSpendingValue(),
            this.unitAbbreviation
        )
        FuelType.GAS -> context.resources.getString(
            R.string.unit_toggle_dialog_description,
            (ccfToDollars().toDouble() * 100).formatSpendingValue(),
            this.unitAbbreviation
        )
    }
}


/**
 * Writes the per-fuel flag that getCostMessageShown reads back, so together they track whether the
 * cost message was seen for each fuel type.
 */
fun FuelType.storeCostMessageSeen(context: Context) =

    when (this) {
        FuelType.ELECTRICITY -> DordavioApp.nonVolatileSharedPref.storeKwHToCostMessageShown(context)
        FuelType.GAS -> DordavioApp.nonVolatileSharedPref.storeCCFtoCostMessageShown(context)
        else -> {}

    }


fun FuelType.getCostMessageShown(context: Context): Boolean =
    when (this) {
        FuelType.ELECTRICITY -> DordavioApp.nonVolatileSharedPref.getKwHToCostMessageShown(context)
        FuelType.GAS -> DordavioApp.nonVolatileSharedPref.getCCFtoCostMessageShown(context)
    }


/**
 * The first drawable is the disabled toggle icon and the second is the enabled one. getDrawable is
 * called with no theme.
 */
fun FuelType.getUnitDrawables(context: Context): Pair<Drawable, Drawable> =

    when (this) {
        FuelType.ELECTRICITY -> Pair(
            context.resources.getDrawable(R.drawable.ic_electricity_toggle_disabled, null),
            context.resources.getDrawable(R.drawable.ic_electricity_toggle_enabled, null)
        )
        FuelType.GAS -> Pair(
            context.resources.getDrawable(R.drawable.ic_toggle_gas_disabled, null),
            context.resources.getDrawable(R.drawable.ic_toggle_gas_enabled, null)
        )
    }


/**
 * Returns the under-budget gradient colors as a Pair, with the top color first and the bottom
 * color second.
 */
fun FuelType.getChartBarColor(context: Context) =
    when (this) {
        FuelType.ELECTRICITY -> Pair(
            context.color(R.color.underBudgetElectricityTopGradient),
            context.color(R.color.underBudgetElectricityBottomGradient)
        )
        FuelType.GAS -> Pair(
            context.color(R.color.underBudgetGasTopGradient),
            context.color(R.color.underBudgetGasBottomGradient)
        )
    }

fun FuelType.getProgressUsageBarColor(context: Context) =
    when (this) {
        FuelType.ELECTRICITY -> context.color(R.color.progressElectricityUsage)
        FuelType.GAS -> context.color(R.color.progressGasUsage)
    }

fun FuelType.getProgressEstimateBarColor(context: Context) =
    when (this) {
        FuelType.ELECTRICITY -> context.color(R.color.progressElectricityEstimate)
        FuelType.GAS -> context.color(R.color.progressGasEstimate)
    }


/**
 * Gas requests are copied with deviceType AMI_GAS. Any other fuel returns the same request
 * unchanged, which matches getDeviceType.
 */
fun FuelType.getRequest(request: UsageRequest) =
    when (this) {
        FuelType.GAS -> request.copy(deviceType = DeviceType.AMI_GAS)
        else -> request
    }

/**
 * Gas maps to AMI_GAS, and every other fuel maps to ALL_USAGE.
 */
fun FuelType.getDeviceType() =
    when (this) {
        FuelType.GAS -> DeviceType.AMI_GAS
        else -> DeviceType.ALL_USAGE
    }
