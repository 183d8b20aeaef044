/*
 * Relays the outcome of a request whose body is parsed as a Gson JsonObject to
 * ApiClient.ResponseCallback. The object passes on unchanged on success, and HTTP errors and
 * failures are wrapped in ApiException.
 */
package com.dordavio.blueprint.network

import com.google.gson.JsonObject
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientCalculateCallback(private val callback: ApiClient.ResponseCallback) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
        if (response != null) {
            if (response.isSuccessful) {
                callback.onSuccess(response.body())
            } else {
                // When call is null, the safe-call chain ends in null, and Kotlin's nullable
                // toString passes the text "null" as the URL.
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
