/*
 * Passes a usage data response of unspecified type straight to ApiClient.ResponseCallback.
 * Whatever the converter produced is delivered on success, and errors and failures arrive as
 * ApiException.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientGetUsageDataCallback(private val callback: ApiClient.ResponseCallback) : Callback<Any?> {
    override fun onResponse(call: Call<Any?>?, response: Response<Any?>?) {
        if (response != null) {
            if (response.isSuccessful) {
                callback.onSuccess(response.body())
            } else {
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    /**
     * The Throwable comes from network or conversion failures, never from an HTTP status.
     */
    override fun onFailure(call: Call<Any?>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
