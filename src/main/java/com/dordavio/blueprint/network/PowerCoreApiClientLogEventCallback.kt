/*
 * Reports the outcome of a log event request to ApiClient.ResponseCallback. The raw okhttp
 * ResponseBody goes to onSuccess without being read or closed here.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientLogEventCallback(private val callback: ApiClient.ResponseCallback) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if (response != null) {
            if (response.isSuccessful) {
                // okhttp expects a ResponseBody to be closed, so that duty passes to the receiver
                // along with the object, which can be null.
                callback.onSuccess(response.body())
            } else {
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
