/*
 * Looks up customer data for a LoginModel through ApiClient's callback lookup and exposes it as an
 * RxJava MaybeSource of CustomerLookupData. The callback is built first and then handed to the
 * client, and it reports either the result or the ApiException to this subscription's observer.
 */
package com.dordavio.blueprint.apiclientrx.internal.actions

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

internal class LookupSupplier(
    private val auth: LoginModel?,
    private val client: ApiClient?
) : MaybeSource<CustomerLookupData> {

    override fun subscribe(observer: MaybeObserver<in CustomerLookupData>) {
        observer.onSubscribe(Disposables.empty())
        val callback = object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                // A result that is not CustomerLookupData is cast to null before being passed on.
                observer.onSuccess(result as? CustomerLookupData)
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        }

        client?.lookup(auth, callback)
    }
}
