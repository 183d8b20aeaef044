/*
 * Bridges a Retrofit callback for a YearlyCycle request to ApiClient.ResponseCallback. A 2xx
 * response hands its body to onSuccess, and any other status or transport failure reaches onError
 * as an ApiException.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.cycles.YearlyCycle
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientBillingCyclesCallback(private val callback: ApiClient.ResponseCallback) : Callback<YearlyCycle> {
    override fun onResponse(call: Call<YearlyCycle>?, response: Response<YearlyCycle>?) {
        // A null response triggers neither callback, so the caller is never notified.
        if (response != null) {
            if (response.isSuccessful) {
                callback.onSuccess(response.body())
            } else {
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    override fun onFailure(call: Call<YearlyCycle>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
