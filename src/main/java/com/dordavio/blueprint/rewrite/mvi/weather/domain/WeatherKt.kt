/*
 * Extension helpers that average daily highs and lows, turn averaged days into bar chart entries,
 * and show Fahrenheit values in the unit the locale prefers.
 */
@file:JvmName("WeatherKt")

package com.dordavio.blueprint.rewrite.mvi.weather.domain

import com.dordavio.blueprint.commons.units.UnitLocale
import com.dordavio.blueprint.rewrite.widgets.BarWeather
import kotlin.math.roundToInt

/**
 * An empty list divides 0.0 by zero and yields NaN.
 */
fun List<Weather>.averageHigh(): Double = sumByDouble { it.highTemp } / size
fun List<AveragedWeather>.toBarChartWeatherList(): List<BarWeather> = map { it.toBarChartWeather(100.0.toFloat()) }
fun List<Weather>.averageLow(): Double = sumByDouble { it.lowTemp } / size
/**
 * The input is taken as Fahrenheit and both branches return a rounded Int: 50.0 gives 10 in
 * Celsius, otherwise 50.
 */
fun Double.formatWeatherValue() = if (UnitLocale.usesCelsius()) fahrenheitToCelsius() else roundToInt()
fun tempUnit() = if (UnitLocale.usesCelsius()) "\u00b0C" else "\u00b0F"
fun Double.fahrenheitToCelsius() = ((this - 32) * (5.0 / 9.0)).roundToInt()
