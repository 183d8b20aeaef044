/*
 * Carries the parameters of a weather query for a customer and zip code over a date range; hourly
 * data is optional.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

import java.text.SimpleDateFormat

data class WeatherRequest(
    val customerId: Int,
    val zipCode: String,
    val startingDate: String,
    val endingDate: String,
    val includeHourly: Boolean,
    val allHours: Boolean = true
) {
    companion object {
        val WEATHER_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd")
    }
}
