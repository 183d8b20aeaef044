/*
 * Processes the service network feature configuration. A successful body is saved and placed in
 * AppState.serviceNetwork, and the caller is told only when cacheRet is false. The callback is
 * nullable, so a refresh without a listener updates state silently.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.access.NetworkFeatureConfigData
import com.dordavio.blueprint.appstate.AppState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientGetServiceNetworkCallback(private val cacheRet: Boolean,
                                                           private val callback: ApiClient.ResponseCallback?) : Callback<NetworkFeatureConfigData> {
    override fun onResponse(call: Call<NetworkFeatureConfigData>?, response: Response<NetworkFeatureConfigData>?) {
        if (response != null) {
            if (response.isSuccessful) {
                response.body()?.save()

                if (!cacheRet) {
                    // onSuccess runs before AppState.serviceNetwork is assigned, so a listener
                    // that reads AppState inside onSuccess still sees the previous configuration.
                    callback?.onSuccess(response.body())
                }

                // A null body leaves the current AppState value untouched.
                response.body()?.let {
                    AppState.serviceNetwork = it
                }
            } else {
                if (!cacheRet) {
                    callback?.onError(ApiException.httpError(call?.request()?.url().toString(), response))
                }
            }
        }
    }

    override fun onFailure(call: Call<NetworkFeatureConfigData>?, t: Throwable) {
        if (!cacheRet) {
            callback?.onError(ApiException.fromThrowable(t))
        }
    }
}
