/*
 * Wraps the weather DAO so callers get Singles. Weather lists are stored tagged with a report
 * type. Daily records are read back by a millisecond time range, and monthly records by date
 * strings that are parsed here.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.data

import com.dordavio.blueprint.rewrite.core.data.db.WeatherDao
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toErrorOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toSingle
import com.dordavio.blueprint.rewrite.mvi.weather.domain.LocalDbRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import io.reactivex.Single
import java.text.SimpleDateFormat

class WeatherLocalDataSource(private val weatherDao: WeatherDao) {

    /**
     * Insert the new weather into the db.
     */
    fun store(
        weatherList: List<Weather>,
        reportType: ReportType
    ): Single<Outcome<Unit>> {
        // Changes the caller's Weather objects in place: formatDate runs on each one and its
        // report type is overwritten before the insert.
        weatherList.forEach { it.apply { formatDate();this.reportType = reportType } }
        // insertAll runs when store is called, not when the Single is subscribed. Any exception it
        // throws is returned as an error outcome instead of an errored Single.
        return try {
            weatherDao.insertAll(weatherList)
            Unit.toOutcome()
        } catch (e: Exception) {
            e.toErrorOutcome<Unit>()
        }.toSingle()
    }

    /**
     * The query always uses ReportType.BY_DAY with the request's start and end times, whatever
     * type the caller stored.
     */
    fun getWeather(request: LocalDbRequest) =
        weatherDao.getWeather(
            request.startTime, request.endTime,
            ReportType.BY_DAY
        ).toSingle()


    fun getEarliestWeather(reportType: ReportType) =
        weatherDao.earliestWeather(reportType).map { it.toOutcome() }.toSingle()

    fun getAnnualWeather(request: MonthlyWeatherRequest): Single<List<Weather>> {
        // parse throws ParseException on a malformed date directly from this method, before any
        // Single exists. It uses the device default time zone, so the bounds are local-midnight
        // milliseconds.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        return weatherDao.getWeather(
            dateFormat.parse(request.startDate).time,
            dateFormat.parse(request.endDate).time,
            ReportType.BY_MONTH
        ).toSingle()
    }


}
