/*
 * Input for a monthly fetch; only startDate and endDate are readable outside, and includeHourly
 * defaults to false.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

data class MonthlyWeatherRequest (
    private val zipCode: String,
    val startDate: String,
    val endDate: String,
    private val weatherType: Int,
    private val includeHourly: Boolean = false
)
