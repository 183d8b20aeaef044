/*
 * Maps each fuel type to an analytics event tag string. The when below must cover every FuelType
 * constant, so adding a new constant fails to compile until it is mapped here.
 */
@file:JvmName("FuelTypeKt")

package com.dordavio.blueprint.rewrite.mvi.usage.domain

fun FuelType.eventTag(): String =
    when (this) {
        FuelType.ELECTRICITY -> eventTagElectricityUsage
        FuelType.GAS -> eventTagGasUsage
    }

const val eventTagElectricityUsage = "ElectricityUsage"

const val eventTagGasUsage = "GasUsage"
