/*
 * Wraps the calculatorData request for one device id and date id as an RxJava MaybeSource, passing
 * the callback's result or ApiException on to the subscriber.
 */
package com.dordavio.blueprint.network.supplier

import com.google.gson.JsonObject
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class GetCalculatorDataSupplier(private val deviceId: Int, private val dateId: Int, private val client: PowerCoreApiClient?) : MaybeSource<JsonObject> {

    override fun subscribe(observer: MaybeObserver<in JsonObject>) {
        client?.calculatorData(deviceId, dateId, object: ApiClient.ResponseCallback {
            override fun onSuccess(response: Any?) {
                // as? hands on null instead of throwing when the response is not a JsonObject.
                observer.onSuccess(response as? JsonObject)
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        })
    }

}
