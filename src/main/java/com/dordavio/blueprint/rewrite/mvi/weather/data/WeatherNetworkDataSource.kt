/*
 * Fetches weather from the API service and converts each response into an Outcome. Annual monthly
 * weather is requested for DordavioApp.currentCustomerId. Daily weather uses the customer id, zip
 * code, date range and hourly flags carried by the WeatherRequest.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.data

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.mvi.weather.domain.WeatherRequest
import io.reactivex.Single
import retrofit2.Response

class WeatherNetworkDataSource(private val apiService: PowerCoreApiService) {
    /**
     * The customer id is read from app-wide state each time this is called, not from the request,
     * so it reflects whoever is current at that moment.
     */
    fun requestAnnualWeather(request: MonthlyWeatherRequest): Single<Outcome<List<Weather>>> =

        apiService.getMonthlyWeather(DordavioApp.currentCustomerId, request).map { it.toOutcome() }

    fun requestWeatherData(request: WeatherRequest): Single<Outcome<List<Weather>>> =
        getWeather(request).map { it.toOutcome() }

    /**
     * Forwards each request field by name and returns the raw Retrofit Response, which
     * requestWeatherData then maps to an outcome.
     */
    private fun getWeather(request: WeatherRequest): Single<Response<List<Weather>>> =
        apiService.getWeather(
            request.customerId,
            request.zipCode,
            startingDate = request.startingDate,
            endingDate = request.endingDate,
            includeHourly = request.includeHourly,
            allHours = request.allHours
        )
}
