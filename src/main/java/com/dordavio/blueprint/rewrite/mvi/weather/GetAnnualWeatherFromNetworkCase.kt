/*
 * Passes a MonthlyWeatherRequest unchanged to the repository's network fetch and returns its
 * Single of Outcome as is, with no caching, mapping or error handling added here.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherRepository
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import io.reactivex.Single

class GetAnnualWeatherFromNetworkCase(
    private val repository: WeatherRepository
) : UseCase {
    fun create(
        request: MonthlyWeatherRequest
    ): Single<Outcome<List<Weather>>> = repository.getMonthlyWeatherFromNetwork(request)

}
