/*
 * Backfills locally stored weather in the background as soon as the view model is created, and
 * only logs the results. The daily path builds request windows walking back three months and sends
 * each through the daily fill use case; once all of them complete, it finds the earliest stored
 * daily record and backfills from there to three years ago. A single monthly request runs
 * alongside it. Every subscription goes into one CompositeDisposable that is cleared in onCleared.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.ui

import androidx.lifecycle.ViewModel

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.rewrite.TAG
import com.dordavio.blueprint.rewrite.core.beginningOfMonth
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.weather.GetEarliestWeatherInLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.FillDailyWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.FillMonthlyWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.mvi.weather.domain.WeatherRequest
import com.dordavio.blueprint.rewrite.usage.domain.ReportType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import org.joda.time.DateTime

class FillWeatherViewModel(
        private val fillDailyWeatherUseCase: FillDailyWeatherUseCase,
        private val fillMonthlyWeatherUseCase: FillMonthlyWeatherUseCase,
        private val getEarliestWeatherInLocalDbUseCase: GetEarliestWeatherInLocalDbUseCase
) : ViewModel() {

    /**
     * Holds every subscription started here, so clearing it stops all pending fills together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Serves as a template that dailyRequestForStartDate copies, so the customer and zip code read
     * here at construction apply to every daily request.
     */
    private val initialDailyWeatherRequest = WeatherRequest(
            customerId = DordavioApp.currentCustomerId,
            zipCode = AppState.lookupData.zipCode ?: "",
            startingDate = WeatherRequest.WEATHER_DATE_FORMAT.format(Date(DateTime.now().minusDays(28).withTimeAtStartOfDay().millis)),
            endingDate = WeatherRequest.WEATHER_DATE_FORMAT.format(Date(DateTime.now().plusDays(1).withTimeAtStartOfDay().millis)),
            includeHourly = true,
            allHours = true
    )

    /**
     * Covers from the start of the month thirty months ago to the start of the current month.
     */
    private val initialMonthlyWeatherRequest = MonthlyWeatherRequest(
            zipCode = AppState.lookupData.zipCode ?: "",
            startDate = WeatherRequest.WEATHER_DATE_FORMAT.format(Date(DateTime.now().minusMonths(30).beginningOfMonth().millis)),
            endDate = WeatherRequest.WEATHER_DATE_FORMAT.format(Date(DateTime.now().beginningOfMonth().millis)),
            weatherType = 3,
            includeHourly = false
    )

    /**
     * Each window steps back maxDaysInRequest - 2 = 28 days.
     */
    private val maxDaysInRequest = 30

    /**
     * Both fills start here and run concurrently.
     */
    init {
        fillDailyWeather()
        fillMonthlyWeather(initialMonthlyWeatherRequest)
    }

    private fun fillDailyWeather() {
        val startTime = DateTime.now()
        // For example, the windows start at now, now-28, now-56 and now-84 days, and now-112 is no
        // longer after three months ago, giving four requests. The three-year pass starts only if
        // all of them complete without error.
        generateDailyRequests(startTime, DateTime.now().minusMonths(3))
                .toObservable()
                .flatMap {
                    // flatMap subscribes to every request at once, so they can run in parallel and
                    // finish in any order.
                    fillDailyWeatherUseCase.create(it).toObservable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { Log.i(TAG, "Success! Filled daily weather data!") },
                        { Log.e(TAG, "$it") },
                        { fillDailyWeatherUntil(DateTime.now().minusYears(3)) }
                )
                .addTo(disposables)
    }

    private fun fillDailyWeatherUntil(until: DateTime) {
        // The earliest stored daily record sets the point where backfill resumes; a Fail outcome
        // yields no requests.
        getEarliestWeatherInLocalDbUseCase.create(ReportType.BY_DAY)
                .toObservable()
                .flatMap { outcome ->
                    when (outcome) {
                        is Outcome.Success<Weather> ->
                            generateDailyRequests(outcome.data.timestamp!!.toDateTime(), until).toObservable()
                        is Outcome.Fail<*> ->
                            Observable.fromIterable(listOf<WeatherRequest>())
                    }
                }.flatMap {
                    // Results are observed on the io scheduler because they are only logged.
                    fillDailyWeatherUseCase.create(it).toObservable()
                }.observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { Log.i(TAG, "Success! Filled daily weather data!") },
                        { Log.e(TAG, "$it") }
                )
                .addTo(disposables)
    }

    private fun fillMonthlyWeather(request: MonthlyWeatherRequest) {
        fillMonthlyWeatherUseCase.create(request)
                .map {
                    // Non-success outcomes and, through onErrorReturn, stream errors both become
                    // an empty list, which reaches the success callback.
                    when (it) {
                        is Outcome.Success<List<Weather>> -> it.data
                        else -> listOf()
                    }
                }
                .onErrorReturn { listOf() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { Log.i(TAG, "Success! Filled monthly weather data!") },
                        { Log.e(TAG, "$it") }
                )
                .addTo(disposables)
    }

    override fun onCleared() {
        // Disposes every subscription, cancelling in-flight fills.
        disposables.clear()
    }

    /**
     * The window runs from 28 days before startDate to one day after it, so a start of Jan 31
     * gives Jan 3 to Feb 1.
     */
    private fun dailyRequestForStartDate(startDate: DateTime): WeatherRequest {
        return initialDailyWeatherRequest.copy(
                startingDate = WeatherRequest.WEATHER_DATE_FORMAT.format(startDate.minusDays(maxDaysInRequest - 2).millis),
                endingDate = WeatherRequest.WEATHER_DATE_FORMAT.format(startDate.plusDays(1).millis)
        )
    }

    // Walks backwards from startTime to endTime in windows of (maxDaysInRequest - 2) days
    private fun generateDailyRequests(startTime: DateTime, endTime: DateTime): List<WeatherRequest> {
        val list = mutableListOf<WeatherRequest>()
        var currentTime = startTime
        // The check is strict, so a start that is not after endTime yields an empty list; this is
        // the case when the earliest stored record is already three years old.
        while (currentTime.isAfter(endTime)) {
            list.add(dailyRequestForStartDate(currentTime))
            // Stepping 28 days against a 29-day window makes neighbouring requests overlap by one
            // day.
            currentTime = currentTime.minusDays(maxDaysInRequest - 2)
        }

        return list
    }
}
