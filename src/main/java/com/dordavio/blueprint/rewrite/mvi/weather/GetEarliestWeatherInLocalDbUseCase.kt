/*
 * Asks the repository for the earliest locally stored Weather of the given ReportType and returns
 * that Single<Outcome<Weather>> as is, adding no handling of its own.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.weather.data.WeatherRepository
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import io.reactivex.Single

class GetEarliestWeatherInLocalDbUseCase(
    private val repository: WeatherRepository
) : UseCase {
    fun create(reportType: ReportType): Single<Outcome<Weather>> = repository.getEarliestWeatherFromLocalDb(reportType)
}
