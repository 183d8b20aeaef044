/*
 * Routes a weather request by its interval to the daily, weekly or monthly use case and flattens
 * the result to a plain list. Day and week pass the request's epochs as a LocalDbRequest, while
 * month builds a MonthlyWeatherRequest from the stored zip code and formatted dates. Fail
 * outcomes, stream errors and unknown intervals all end as an empty list, so callers cannot tell a
 * failure from missing data.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.beginningOfMonth
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.WeatherUsageRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.LocalDbRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.mvi.weather.domain.WeatherRequest
import io.reactivex.Single
import org.joda.time.DateTime

class GetWeatherUseCase(
    private val getDailyWeatherUseCase: GetDailyWeatherUseCase,
    private val getWeeklyWeatherUseCase: GetWeeklyWeatherUseCase,
    private val getMonthlyWeatherUseCase: GetMonthlyWeatherUseCase
) : UseCase {

    /**
     * Being an object, one instance is shared by every invalid request, and its message names the
     * three accepted intervals.
     */
    object InvalidReportTypeException : Exception(
        "Interval must be either: ${IntervalConstants.day}, "
                + "${IntervalConstants.week} or "
                + IntervalConstants.month
    )

    fun create(usageRequest: WeatherUsageRequest): Single<List<Weather>> =
        when (usageRequest.interval) {
            IntervalConstants.day -> getDailyWeatherUseCase.create(
                LocalDbRequest(
                    startTime = usageRequest.startTimeEpoch,
                    endTime = usageRequest.endTimeEpoch
                )
            )
            /**
             * Weekly data is requested with the same epoch-based LocalDbRequest as the daily
             * branch; only the use case receiving it differs.
             */
            IntervalConstants.week -> getWeeklyWeatherUseCase.create(
                LocalDbRequest(
                    startTime = usageRequest.startTimeEpoch,
                    endTime = usageRequest.endTimeEpoch
                )
            )
            IntervalConstants.month -> {
                // A null zip code from AppState.lookupData becomes an empty string, and both
                // epochs pass through beginningOfMonth before WEATHER_DATE_FORMAT formats them;
                // weatherType and includeHourly are fixed for every monthly call.
                getMonthlyWeatherUseCase.create(
                    MonthlyWeatherRequest(
                        zipCode = AppState.lookupData.zipCode.orEmpty(),
                        startDate = WeatherRequest.WEATHER_DATE_FORMAT.format(
                            DateTime(usageRequest.startTimeEpoch).beginningOfMonth().millis),
                        endDate = WeatherRequest.WEATHER_DATE_FORMAT.format(
                            DateTime(usageRequest.endTimeEpoch).beginningOfMonth().millis),
                        weatherType = 3,
                        includeHourly = false
                    )
                )
            }
            else -> Single.error<Outcome<List<Weather>>> { InvalidReportTypeException }
        }
            .map { outcome ->
                when (outcome) {
                    is Outcome.Success -> outcome.data
                    is Outcome.Fail -> emptyList()
                }
            }
            .onErrorReturnItem(emptyList())


}
