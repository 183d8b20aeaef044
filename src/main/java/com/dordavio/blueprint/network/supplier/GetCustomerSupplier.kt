/*
 * Turns the getCustomer callback of PowerCoreApiClient into an RxJava MaybeSource that emits the
 * DordavioCustomer for one id. Each subscribe starts a new request, and both success and
 * ApiException failures go straight to the subscriber.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class GetCustomerSupplier(private val id: Int,
                          private val client: PowerCoreApiClient?) : MaybeSource<DordavioCustomer?> {

    override fun subscribe(observer: MaybeObserver<in DordavioCustomer?>) {
        // run executes only when client is non-null; otherwise no request is sent and the observer
        // receives nothing.
        client?.run {
            getCustomer(id, object: ApiClient.ResponseCallback{
                override fun onSuccess(response: Any?) {
                    // A null or non-DordavioCustomer response throws here instead of reaching
                    // onError.
                    observer.onSuccess(response as DordavioCustomer)
                }
                override fun onError(exception: ApiException) {
                    observer.onError(exception)
                }
            })
        }
    }
}
