/*
 * Fetches daily weather from the network, then stores the list in the database as a by-day report,
 * emitting the outcome of the store step.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

import io.reactivex.Single

class FillDailyWeatherUseCase(
    private val getDailyWeatherFromNetworkUseCase: GetDailyWeatherFromNetworkUseCase,
    private val storeWeatherToDbUseCase: StoreWeatherToDbUseCase
) : UseCase {

    /**
     * A failed fetch becomes an empty list, so the store step still runs and callers see its
     * outcome rather than the fetch error.
     */
    fun create(request: WeatherRequest): Single<Outcome<List<Weather>>> =
        getDailyWeatherFromNetworkUseCase.create(request)
            .map { weatherListOutcome ->
                when (weatherListOutcome) {
                    is Outcome.Success -> weatherListOutcome.data
                    is Outcome.Fail -> listOf<Weather>()
                }
            }
            .flatMap { weatherList ->
                storeWeatherToDbUseCase.create(weatherList, ReportType.BY_DAY)
            }

}
