/*
 * Wraps GetMonthlyWeatherFromLocalDbUseCase, so monthly weather is read from the local database,
 * not the network; the dependency is a public val, so callers can also reach it directly.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import io.reactivex.Single

class GetMonthlyWeatherUseCase(
    val getMonthlyWeatherFromLocalDbUseCase: GetMonthlyWeatherFromLocalDbUseCase
) : UseCase {
    fun create(request: MonthlyWeatherRequest): Single<Outcome<List<Weather>>> = getMonthlyWeatherFromLocalDbUseCase
        .create(request)
}
