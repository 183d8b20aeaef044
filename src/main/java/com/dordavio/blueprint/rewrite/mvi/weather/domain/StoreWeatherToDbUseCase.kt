/*
 * Saves a list of weather entries for one report type through the repository and returns the
 * outcome as a single-shot Rx result.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherRepository
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import io.reactivex.Single

class StoreWeatherToDbUseCase(private val repository: WeatherRepository) :
    UseCase {

    fun create(
        list: List<Weather>,
        reportType: ReportType
    ): Single<Outcome<List<Weather>>> =
        repository.storeInDb(list, reportType)
            .map {
                // The repository's success value is dropped and the caller's own list is returned
                // instead, while a failure passes its error on unchanged.
                when (it) {
                    is Outcome.Success -> Outcome.Success(list)
                    is Outcome.Fail -> Outcome.Fail(it.error)
                }
            }
}
