/*
 * Delivers a fetched OccupancyEnrollment to ApiClient.ResponseCallback. Non-2xx statuses map to
 * ApiException.httpError with the request URL, and transport or parsing failures map to
 * ApiException.fromThrowable.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEnrollment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientGetHomeZoneEnrollmentInfoCallback(private val callback: ApiClient.ResponseCallback) : Callback<OccupancyEnrollment> {
    /**
     * Retrofit calls this for every response received, successful or not. Only a null response,
     * allowed by the nullable parameter, goes unanswered.
     */
    override fun onResponse(call: Call<OccupancyEnrollment>?, response: Response<OccupancyEnrollment>?) {
        if (response != null) {
            if (response.isSuccessful) {
                callback.onSuccess(response.body())
            } else {
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    override fun onFailure(call: Call<OccupancyEnrollment>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
