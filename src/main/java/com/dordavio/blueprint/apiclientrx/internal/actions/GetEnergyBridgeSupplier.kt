/*
 * Adapts the callback-based bridge fetch on ApiClient into an RxJava MaybeSource that emits a
 * Bridge. Each subscribe call issues one request, and the callback forwards its outcome straight
 * to the subscribing observer.
 */
package com.dordavio.blueprint.apiclientrx.internal.actions

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.access.Bridge

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

internal class GetEnergyBridgeSupplier(
    private val client: ApiClient?
) : MaybeSource<Bridge> {

    override fun subscribe(observer: MaybeObserver<in Bridge>) {
        observer.onSubscribe(Disposables.empty())
        client?.getEnergyBridge(object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                // A result that is null or not a Bridge is turned into an error, so on success
                // subscribers only ever receive a real Bridge.
                val bridge = result as? Bridge
                if (bridge != null) observer.onSuccess(bridge) else observer.onError(Throwable("No bridge result found"))
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        })
    }

}
