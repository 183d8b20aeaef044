/*
 * Moshi-mapped hourly reading holding an hour index, an icon string and an average temperature.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

import com.squareup.moshi.Json

data class HourlyWeather(
        @Json(name = "HourIndex") val hourIndex: Int,
        @Json(name = "Icon") val icon: String,
        @Json(name = "AvgTemp") val averageTemp: Double
)
