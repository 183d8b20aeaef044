/*
 * Bridges a Retrofit Channel request to ApiClient.ResponseCallback. A network failure, an HTTP 403
 * and any other non-2xx status each become a different error, and a successful response hands over
 * its body.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.access.Channel
import com.dordavio.blueprint.network.exception.EmvRejection

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubscriptionPlanCallback(private val callback: ApiClient.ResponseCallback) : Callback<Channel> {


    override fun onFailure(call: Call<Channel>, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }

    override fun onResponse(call: Call<Channel>?, response: Response<Channel>?) {
        // A null response calls neither method on the callback.
        response?.let { resp ->
            if (resp.isSuccessful) {
                // The body can be null even on success.
                callback.onSuccess(resp.body())
            } else if (resp.code() == 403) { // Forbidden
                callback.onError(EmvRejection(resp))
            } else {
                val url = call?.request()?.url()
                // If call is null, the url is null and toString() passes the text "null".
                callback.onError(ApiException.httpError(url.toString(), resp))
            }
        }
    }
}
