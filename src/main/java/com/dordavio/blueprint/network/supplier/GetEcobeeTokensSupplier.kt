/*
 * Adapts the ecobeeTokens request, which takes the given code string, to an RxJava MaybeSource of
 * JsonElement, passing the callback's result or ApiException to the subscriber.
 */
package com.dordavio.blueprint.network.supplier

import com.google.gson.JsonElement
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class GetEcobeeTokensSupplier(private val code: String, private val client: PowerCoreApiClient?) : MaybeSource<JsonElement> {

    override fun subscribe(observer: MaybeObserver<in JsonElement>) {
        // When client is null nothing is requested and the observer never hears back.
        client?.ecobeeTokens(code, object: ApiClient.ResponseCallback {
            override fun onSuccess(response: Any?) {
                observer.onSuccess(response as? JsonElement)
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }

        })
    }

}
