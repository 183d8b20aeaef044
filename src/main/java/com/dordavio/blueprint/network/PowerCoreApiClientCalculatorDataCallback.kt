/*
 * Forwards the result of a JsonObject request to ApiClient.ResponseCallback without inspecting it.
 * The body, which Retrofit can leave null on a success, goes to onSuccess as it is.
 */
package com.dordavio.blueprint.network

import com.google.gson.JsonObject
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientCalculatorDataCallback(private val callback: ApiClient.ResponseCallback) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
        if (response != null) {
            if (response.isSuccessful) {
                callback.onSuccess(response.body())
            } else {
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    /**
     * Runs for network errors or body conversion failures, where no HTTP response exists, and
     * wraps the Throwable with ApiException.fromThrowable.
     */
    override fun onFailure(call: Call<JsonObject>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
