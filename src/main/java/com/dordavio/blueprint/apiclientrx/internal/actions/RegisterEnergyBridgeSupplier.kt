/*
 * Registers an EnergyBridgeRegistration through ApiClient and turns the callback into an RxJava
 * MaybeSource that emits the issued PowerCoreCertificate. Every subscription sends the
 * registration again, since subscribe makes the call each time.
 */
package com.dordavio.blueprint.apiclientrx.internal.actions

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposables

internal class RegisterEnergyBridgeSupplier(
    private val registration: EnergyBridgeRegistration,
    private val client: ApiClient?
) : MaybeSource<PowerCoreCertificate> {

    override fun subscribe(observer: MaybeObserver<in PowerCoreCertificate>) {
        observer.onSubscribe(Disposables.empty())
        // onSubscribe is called before the request so that the observer is ready for callbacks
        // that may arrive synchronously.
        client?.registerEnergyBridge(registration, object : ApiClient.ResponseCallback {
            override fun onSuccess(result: Any?) {
                // A result of any other type reaches the observer as null.
                observer.onSuccess(result as? PowerCoreCertificate)
            }

            override fun onError(exception: ApiException) {
                observer.onError(exception)
            }
        })
    }

}
