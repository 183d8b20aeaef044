/*
 * Retrofit definition of the HTTP API for rate metadata, usage, weather, billing cycles, usage
 * targets and bridge registration. Every call returns a Single of a Retrofit Response, so non-2xx
 * statuses still succeed and callers must check the status; only transport or conversion failures
 * error the Single. Path arguments are URL-encoded into relative paths, which resolve against the
 * client's base URL.
 */
package com.dordavio.blueprint.rewrite.core.data.network

import com.dordavio.blueprint.rewrite.bluetooth.data.RegisterEnergyBridgeRequestBody
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycleYear
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateGroupsRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateIntervalTypesRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkRateGroup
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkRateIntervalTypesResponse
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkThingType
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkUsageResponse
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemCustomerFindRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.MonthlyWeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PowerCoreApiService {
    /**
     * These metadata lookups use POST with a request body even though they only read.
     */
    @POST("v3/brainstem/metadata/rateGroups")
    fun getRateGroups(@Body request: BrainStemRateGroupsRequest): Single<Response<List<NetworkRateGroup>>>

    @POST("v3/brainstem/metadata/intervaltypes")
    fun getRateIntervalTypes(@Body request: BrainStemRateIntervalTypesRequest): Single<Response<List<NetworkRateIntervalTypesResponse>>>

    @GET("v3/brainstem/metadata/thingtypes")
    fun getThingTypes(): Single<Response<List<NetworkThingType>>>

    @POST("v3/brainstem/usage/filter")
    fun getUsage(@Body brainstemUsageRequest: BrainStemUsageRequest): Single<Response<NetworkUsageResponse>>

    @POST("v3/brainstem/customer/find")
    fun getThings(@Body request: BrainStemCustomerFindRequest): Single<Response<NetworkUsageResponse>>

    /**
     * customerId goes in the path, while the request object travels as the body.
     */
    @POST("v4/weather/{customerId}")
    fun getMonthlyWeather(
        @Path("customerId") customerId: Int,
        @Body
        monthlyWeatherRequestDataRequest: MonthlyWeatherRequest
    ): Single<Response<List<Weather>>>

    /**
     * Callers may omit type to send range; from and to pass through as given, and the booleans are
     * sent as true or false query values.
     */
    @GET("v3/weather/{customerId}/{zipCode}")
    fun getWeather(
        @Path("customerId")
        customerId: Int,
        @Path("zipCode")
        zipCode: String,
        @Query("type") type: String = "range",
        @Query("from") startingDate: String,
        @Query("to") endingDate: String,
        @Query("includeHourly") includeHourly: Boolean,
        @Query("allHours") allHours: Boolean
    ): Single<Response<List<Weather>>>

    @GET("v2/budget/billingcycles/{customerId}/{deviceMeterId}")
    fun getBillingCycles(
        @Path("customerId")
        customerId: Int,
        @Path("deviceMeterId")
        deviceMeterId: Int
    ): Single<Response<List<BillingCycleYear>>>

    @GET("v2/customer/usagetarget/{customerId}/{customerSiteId}")
    fun getUsageTarget(
        @Path("customerId")
        customerId: Int,
        @Path("customerSiteId")
        customerSiteId: Int
    ): Single<Response<List<UsageTarget>>>

    /**
     * The whole target object is posted as the body, and the reply comes back as an unparsed
     * ResponseBody.
     */
    @POST("v2/customer/usagetarget")
    fun updateTarget(@Body updateTargetDataRequest: UsageTarget): Single<Response<ResponseBody>>

    /**
     * The body is returned raw, leaving any decoding of the certificate to the caller.
     */
    @GET("v3/EnergyBridge/GetCertificateForExisting")
    fun getCertForExisting(
        @Query("customerId") customerId: Int,
        @Query("customerSiteId") customerSiteId: Int
    ): Single<Response<ResponseBody>>

    /**
     * The body type is Unit, so callers get only the status and headers.
     */
    @GET("v3/energybridge/locate/{customerId}/{uuid}")
    fun locateEnergyBridge(
        @Path("customerId") customerId: Int,
        @Path("uuid") uuid: String
    ): Single<Response<Unit>>

    /**
     * The leading slash resolves this path from the host root, dropping any path segment in the
     * base URL, unlike the other endpoints.
     */
    @POST("/v3/energybridge/Register")
    fun register(@Body registerEnergyBridgeRequestBody: RegisterEnergyBridgeRequestBody): Single<Response<ResponseBody>>
}
