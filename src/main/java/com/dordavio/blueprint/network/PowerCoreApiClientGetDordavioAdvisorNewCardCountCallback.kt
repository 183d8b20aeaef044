/*
 * Reads the new card count from a JSON response. The integer field n_new_cards is stored in
 * CacheManager.advisorCards and then passed to onSuccess as an Int rather than the raw body.
 */
package com.dordavio.blueprint.network

import com.google.gson.JsonObject
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PowerCoreApiClientGetDordavioAdvisorNewCardCountCallback(private val callback: ApiClient.ResponseCallback) : Callback<JsonObject> {
    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
        if (response != null) {
            if (response.isSuccessful) {
                var nNewCards = 0
                // A missing body or field leaves the count at 0. For example, a body of {} gives
                // 0, and {"n_new_cards":3} gives 3.
                if (response.body()?.has("n_new_cards") == true) {
                    nNewCards = response.body()?.get("n_new_cards")?.asInt?: 0
                }

                // This is set before onSuccess, so code run from the callback already sees the new
                // count.
                CacheManager.advisorCards = nNewCards

                callback.onSuccess(nNewCards)
            } else {
                callback.onError(ApiException.httpError(call?.request()?.url().toString(), response))
            }
        }
    }

    override fun onFailure(call: Call<JsonObject>?, t: Throwable) {
        callback.onError(ApiException.fromThrowable(t))
    }
}
