/*
 * Passes a daily WeatherRequest straight to the repository's network fetch, adding no logic of its
 * own.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherRepository

import io.reactivex.Single

class GetDailyWeatherFromNetworkUseCase(private val repository: WeatherRepository): UseCase {

    /**
     * Returns the repository's Single unchanged, so its errors reach the caller as the repository
     * reports them.
     */
    fun create(request: WeatherRequest): Single<Outcome<List<Weather>>> =
            repository.getDailyWeatherFromNetwork(request)

}
