/*
 * Exposes the getDordavioAdvisorNewCardCount request as an RxJava MaybeSource of Int, relaying the
 * callback's result or ApiException to the subscriber.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class GetDordavioAdvisorNewCardCountSupplier(private val client: PowerCoreApiClient?) : MaybeSource<Int> {

    override fun subscribe(observer: MaybeObserver<in Int>) {
        client?.getDordavioAdvisorNewCardCount(object: ApiClient.ResponseCallback{
            override fun onSuccess(response: Any?) {
                // The hard cast throws if the response is null or not an Int, so such a response
                // does not arrive through onError.
                observer.onSuccess(response as Int)
            }
            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        })
    }

}
