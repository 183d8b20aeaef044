/*
 * Handles the customer fetch. On success, the DordavioCustomer is persisted through its save and
 * its channel is copied into AppState.channel. When cacheRet is true, ApiClient.ResponseCallback
 * is never called, so the request only refreshes stored state.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientGetCustomerCallback(private val cacheRet: Boolean,
                                                     private val callback: ApiClient.ResponseCallback) : Callback<DordavioCustomer> {
    override fun onResponse(call: Call<DordavioCustomer>?, response: Response<DordavioCustomer>?) {
        if (response != null) {
            if (response.isSuccessful) {
                response.body()?.save()

                // Saving and the channel update happen whatever cacheRet is; only the notification
                // is gated.
                if (!cacheRet) {
                    callback.onSuccess(response.body())
                }

                // A null body sets AppState.channel to null, which clears any earlier value.
                AppState.channel = response.body()?.channel
            } else {
                if (!cacheRet) {
                    callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
                }
            }
        }
    }

    override fun onFailure(call: Call<DordavioCustomer>?, t: Throwable) {
        if (!cacheRet) {
            callback.onError(ApiException.fromThrowable(t))
        }
    }
}
