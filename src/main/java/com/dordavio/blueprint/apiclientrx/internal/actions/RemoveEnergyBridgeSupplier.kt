/*
 * Removes the energy bridge through ApiClient and reports the outcome as an RxJava MaybeSource of
 * Boolean. Both success and failure end in onSuccess, so subscribers never receive onError from
 * this source.
 */
package com.dordavio.blueprint.apiclientrx.internal.actions

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

internal class RemoveEnergyBridgeSupplier(
    private val ac: ApiClient?
) : MaybeSource<Boolean> {

    override fun subscribe(observer: MaybeObserver<in Boolean>) {
        observer.onSubscribe(Disposables.empty())
        ac?.removeEnergyBridge(object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                val removed = result as? Boolean
                // A null or non-Boolean result counts as false.
                observer.onSuccess(removed ?: false)
            }

            override fun onError(exception: ApiException) {
                // a failed removal is reported as "not removed" rather than as an error
                observer.onSuccess(false)
            }
        })
    }

}
