/*
 * Wraps the callback-based certificate fetch on ApiClient as an RxJava MaybeSource of
 * PowerCoreCertificate, starting one request per subscription and relaying the callback's result
 * or ApiException to the observer.
 */
package com.dordavio.blueprint.apiclientrx.internal.actions

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

internal class GetPowerCoreCertificateSupplier(
    private val client: ApiClient?
) : MaybeSource<PowerCoreCertificate> {

    override fun subscribe(observer: MaybeObserver<in PowerCoreCertificate>) {
        observer.onSubscribe(Disposables.empty())
        client?.getPowerCoreCertificate(object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                // The safe cast passes null on when the result is not a PowerCoreCertificate,
                // where the bridge supplier raises an error instead.
                observer.onSuccess(result as? PowerCoreCertificate)
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        })
    }

}
