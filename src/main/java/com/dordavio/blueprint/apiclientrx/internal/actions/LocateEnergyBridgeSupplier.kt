/*
 * Wraps ApiClient's bridge-locate call for a given uuid as an RxJava MaybeSource of Int, making
 * one request per subscription and forwarding any ApiException as an error.
 */
package com.dordavio.blueprint.apiclientrx.internal.actions

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

internal class LocateEnergyBridgeSupplier(
    private val uuid: String,
    private val client: ApiClient?
) : MaybeSource<Int> {

    override fun subscribe(observer: MaybeObserver<in Int>) {
        observer.onSubscribe(Disposables.empty())
        client?.locateEnergyBridge(uuid, object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                val code = result as? Int
                // A null or non-Int result becomes -1; for example, a String result emits -1, so
                // success always carries a number.
                observer.onSuccess(code ?: -1)
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        })
    }

}
