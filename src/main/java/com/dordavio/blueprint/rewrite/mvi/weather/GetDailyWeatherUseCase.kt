/*
 * Delegates daily requests to GetDailyWeatherFromLocalDbUseCase, so daily weather here comes only
 * from the local database; unlike the sibling use cases, this class does not implement UseCase.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.weather.domain.LocalDbRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import io.reactivex.Single

class GetDailyWeatherUseCase(
    private val getDailyWeatherFromLocalDbUseCase: GetDailyWeatherFromLocalDbUseCase
) {
    fun create(/*This database request contains start and end epochs for the timespan*/
        request: LocalDbRequest
    ) : Single<Outcome<List<Weather>>> {
        return getDailyWeatherFromLocalDbUseCase.create(request)
    }
}
