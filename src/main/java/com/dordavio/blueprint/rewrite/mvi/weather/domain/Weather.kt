/*
 * Holds one day's weather, read from JSON through Moshi field names. It also has two mutable
 * fields that are filled in after parsing: a day-start timestamp and the report type.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import com.squareup.moshi.Json
import org.joda.time.format.DateTimeFormat

data class Weather(
    @Json(name = "DateTime")
    val dateTime: String,
    @Json(name = "Icon")
    val icon: String?,
    @Json(name = "WeatherType")
    val weatherDescription: String?,
    @Json(name = "HighTemp")
    val highTemp: Double,
    @Json(name = "LowTemp")
    val lowTemp: Double,
    @Json(name = "AvgTemp")
    val averageTemp: Double,
    @Json(name = "HourlyWeathers")
    val hourlyWeather: List<HourlyWeather>?,
    var timestamp: Long? = null,
    var reportType: ReportType? = null
) {
    fun formatDate() {
        // Strips a trailing midnight suffix, parses the rest as year-month-day and keeps the start
        // of that day in the default time zone; any other time part makes parsing throw.
        val dt = DateTimeFormat.forPattern("yyyy-MM-dd")
            .parseDateTime(dateTime.removeSuffix("T00:00:00"))
            .withTimeAtStartOfDay()

        timestamp = dt.millis
    }

    /**
     * Keeps only the date, high and low; the average and hourly data are dropped.
     */
    fun toAveragedWeather() = AveragedWeather(dateTime, highTemp, lowTemp)
}
