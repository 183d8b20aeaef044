/*
 * Hands a LocalDbRequest to the repository's local-database read and returns the resulting Single
 * of Outcome unchanged; GetDailyWeatherUseCase calls this for daily data.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherRepository
import com.dordavio.blueprint.rewrite.mvi.weather.domain.LocalDbRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import io.reactivex.Single

class GetDailyWeatherFromLocalDbUseCase(
    private val repository: WeatherRepository
) : UseCase {
    fun create(request: LocalDbRequest): Single<Outcome<List<Weather>>> = repository.getDataFromLocalDb(request)
}
