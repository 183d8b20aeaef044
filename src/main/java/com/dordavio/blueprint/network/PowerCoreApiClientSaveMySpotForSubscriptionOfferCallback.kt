/*
 * Turns the response to a save-my-spot request for a subscription offer into a boolean signal. Any
 * 2xx status calls onSuccess with true, and error statuses and failures reach onError as an
 * ApiException.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientSaveMySpotForSubscriptionOfferCallback(private val callback: ApiClient.ResponseCallback) : Callback<ResponseBody> {
    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        if (response != null) {
            if (response.isSuccessful) {
                // The body is never read, so an empty 2xx body still counts as success.
                callback.onSuccess(true)
            } else {
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
