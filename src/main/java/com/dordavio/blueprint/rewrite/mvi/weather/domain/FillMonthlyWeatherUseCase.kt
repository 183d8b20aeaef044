/*
 * Monthly counterpart of the daily fill: fetches weather for a MonthlyWeatherRequest, then stores
 * the list in the database as a by-month report.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

import io.reactivex.Single

class FillMonthlyWeatherUseCase(
        private val getMonthlyWeatherFromNetworkUseCase: GetMonthlyWeatherFromNetworkUseCase,
        private val storeWeatherToDbUseCase: StoreWeatherToDbUseCase
) : UseCase {

    /**
     * A Fail from the fetch is replaced by an empty list, dropping the error; flatMap then emits
     * only once the store Single finishes, with its outcome.
     */
    fun create(request: MonthlyWeatherRequest): Single<Outcome<List<Weather>>> =
            getMonthlyWeatherFromNetworkUseCase.create(request)
                    .map { weatherList ->
                        when (weatherList) {
                            is Outcome.Success -> weatherList.data
                            is Outcome.Fail -> listOf<Weather>()
                        }
                    }
                    .flatMap { weatherList ->
                        storeWeatherToDbUseCase.create(weatherList, ReportType.BY_MONTH)
                    }
}
