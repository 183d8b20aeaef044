/*
 * Forwards a MonthlyWeatherRequest to the repository's local-database monthly query and returns
 * its Single of Outcome unchanged; GetMonthlyWeatherUseCase reaches monthly data through this
 * class.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherRepository
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import io.reactivex.Single

class GetMonthlyWeatherFromLocalDbUseCase(
    private val repository: WeatherRepository
) : UseCase {
    fun create(request: MonthlyWeatherRequest): Single<Outcome<List<Weather>>> = repository
        .getMonthlyWeatherFromLocalDb(request)
}
