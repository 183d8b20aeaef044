package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import org.joda.time.DateTime

/**
 * Data required to set up the Usage Dial.
 *
 * @property minuteSummations List of summed minute usage
 * @property budget The budget defined for this user.
 * @property dailyWeatherData The weather data corresponding to the current dial data.
 */
data class DialData(
    val minuteSummations: List<Usage>,
    val budget: UsageTarget,
    val dailyWeatherData: Weather?
) {
    /**
     * The default timestamp is evaluated on each call, giving the start of the current day in the
     * default zone.
     */
    companion object {
        fun stub(
            timestamp: DateTime = DateTime.now().withTimeAtStartOfDay()
        ): DialData {
            return DialData(
                minuteSummations = Usage.stubDialData(
                    timestamp = timestamp.millis
                ),
                budget = UsageTarget.stub(),
                dailyWeatherData = null
            )
        }
    }
}
