/*
 * Builds weekly weather by loading daily records for a local db request and passing them to the
 * averaging use case, whose outcome is returned. A Fail outcome or a stream error from the daily
 * step becomes an empty list, so averaging still runs.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.LocalDbRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import io.reactivex.Single

class GetWeeklyWeatherUseCase(
    private val getDailyWeatherFromUseCase: GetDailyWeatherUseCase,
    private val averageWeeklyWeatherUseCase: AverageWeeklyWeatherUseCase
) : UseCase {

    fun create(request: LocalDbRequest): Single<Outcome<List<Weather>>> =
        getDailyWeatherFromUseCase.create(request).map {
            when (it) {
                is Outcome.Success -> it.data
                is Outcome.Fail -> emptyList()
            }
        }.onErrorReturn { emptyList() }.flatMap {
            averageWeeklyWeatherUseCase.create(it)
        }
}
