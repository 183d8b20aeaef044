/*
 * Reports the result of a request that returns OccupancyEnrollment to ApiClient.ResponseCallback.
 * It stores nothing and writes no AppState.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.domain.customer.occupancy.OccupancyEnrollment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientEnrollInHomeZoneCallback(private val callback: ApiClient.ResponseCallback) : Callback<OccupancyEnrollment> {
    override fun onResponse(call: Call<OccupancyEnrollment>?, response: Response<OccupancyEnrollment>?) {
        if (response != null) {
            if (response.isSuccessful) {
                // The body can be null on a 2xx response without content, so the receiver must
                // allow for null.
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
