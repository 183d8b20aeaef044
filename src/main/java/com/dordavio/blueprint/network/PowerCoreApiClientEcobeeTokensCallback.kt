/*
 * Forwards a JsonElement response to ApiClient.ResponseCallback. The success value can be any JSON
 * shape, such as an object, array or primitive, and it is passed on uncast.
 */
package com.dordavio.blueprint.network

import com.google.gson.JsonElement
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientEcobeeTokensCallback(private val callback: ApiClient.ResponseCallback) : Callback<JsonElement> {
    override fun onResponse(call: Call<JsonElement>?, response: Response<JsonElement>?) {
        if (response != null) {
            if (response.isSuccessful) {
                callback.onSuccess(response.body())
            } else {
                // HTTP error statuses arrive here rather than in onFailure, and the ApiException
                // carries the request URL and the error response.
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    /**
     * Failures without a response arrive here.
     */
    override fun onFailure(call: Call<JsonElement>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
