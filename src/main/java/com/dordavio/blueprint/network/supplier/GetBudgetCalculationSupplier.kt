/*
 * Adapts the callback-based calculate request of PowerCoreApiClient to an RxJava MaybeSource that
 * emits a JsonObject. The six constructor values are held until subscribe, so each subscription
 * sends a fresh request with the same arguments. The callback passes either the result or the
 * ApiException on to that subscriber.
 */
package com.dordavio.blueprint.network.supplier

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class GetBudgetCalculationSupplier(private val deviceId: Int,
                                   private val billingCycleDateId: Int,
                                   private val reportType: Int,
                                   private val extrapolate: Boolean,
                                   private val usage: JsonArray,
                                   private val client: PowerCoreApiClient?) : MaybeSource<JsonObject> {

    override fun subscribe(observer: MaybeObserver<in JsonObject>) {
        // With a null client no request is made and the observer gets no signal at all.
        client?.calculate(deviceId, billingCycleDateId, reportType, extrapolate, usage, object : ApiClient.ResponseCallback{
            override fun onSuccess(response: Any?) {
                observer.onSuccess(response as? JsonObject)
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        })
    }

}
