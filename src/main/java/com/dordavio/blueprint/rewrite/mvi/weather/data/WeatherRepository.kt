/*
 * Combines the network and local db sources behind one set of Single-returning calls. Network
 * fetches and stores pass straight through. Local reads of daily and monthly weather replace an
 * empty result with UsageRepository.EMPTY wrapped as an outcome, so callers see that shared value
 * instead of an empty list.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.data

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.weather.domain.LocalDbRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.mvi.weather.domain.WeatherRequest
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import io.reactivex.Single

/**
 * Data manager for weather, backed by the network and the local db.
 */
class WeatherRepository(
    private val networkDataSource: WeatherNetworkDataSource,
    private val localDataSource: WeatherLocalDataSource
) {

    /**************
     * Network
     **************/

    fun getDailyWeatherFromNetwork(request: WeatherRequest): Single<Outcome<List<Weather>>> =
        networkDataSource.requestWeatherData(request)

    /**
     * The monthly request goes out for the app's current customer id, not an id taken from the
     * request.
     */
    fun getMonthlyWeatherFromNetwork(
        request: MonthlyWeatherRequest
    ) = networkDataSource.requestAnnualWeather(request)


    /**************
     * Local
     **************/
    fun storeInDb(
        weather: List<Weather>,
        reportType: ReportType
    ) = localDataSource.store(weather, reportType)


    /**
     * Returns only BY_DAY records. An empty query result becomes UsageRepository.EMPTY's outcome,
     * and a non-empty list is wrapped unchanged.
     */
    fun getDataFromLocalDb(
        request: LocalDbRequest
    ): Single<Outcome<List<Weather>>> =
        localDataSource.getWeather(request).map {
            if (it.isEmpty()) {
                UsageRepository.EMPTY.toOutcome()
            } else
                it.toOutcome()
        }

    /**
     * Each value from the DAO's earliest-weather query for this report type is wrapped as an
     * outcome.
     */
    fun getEarliestWeatherFromLocalDb(reportType: ReportType) =
        localDataSource.getEarliestWeather(reportType)

    /**
     * Returns only BY_MONTH records. The request dates are parsed before the Single is built, so a
     * malformed date throws from this call itself. An empty result maps to UsageRepository.EMPTY
     * as in getDataFromLocalDb.
     */
    fun getMonthlyWeatherFromLocalDb(
        request: MonthlyWeatherRequest
    ): Single<Outcome<List<Weather>>> =
        localDataSource.getAnnualWeather(request).map {
            if (it.isEmpty()) {
                UsageRepository.EMPTY.toOutcome()
            } else
                it.toOutcome()
        }

}
