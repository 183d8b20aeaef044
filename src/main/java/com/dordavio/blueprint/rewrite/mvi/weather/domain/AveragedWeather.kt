/*
 * Moshi-mapped averaged weather reading whose nullable high and low temperatures can be scaled
 * into bar chart factors.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

import com.dordavio.blueprint.rewrite.widgets.BarWeather
import com.squareup.moshi.Json

data class AveragedWeather(
        @Json(name = "DateTime") val dateTime: String,
        @Json(name = "HighTemp") val averageHighTemp: Double?,
        @Json(name = "LowTemp") val averageLowTemp: Double?,
        @Json(name = "AvgTemp") val averageTemp: Double? = null,
        var timeStamp: Long? = null
) {
        /**
         * Divides each temperature by maxVal, so a high of 80.0 with maxVal 100 gives 0.8f, while
         * a null temperature gives 0f.
         */
        fun toBarChartWeather(maxVal: Float) = BarWeather(
                averageHighScaleFactor = averageHighTemp?.let { (it / maxVal).toFloat() } ?: 0f,
                averageLowScaleFactor = averageLowTemp?.let { (it / maxVal).toFloat() } ?: 0f
        )
}
