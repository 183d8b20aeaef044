/*
 * Wraps getServiceNetwork for one id as an RxJava MaybeSource of NetworkFeatureConfigData. Each
 * subscribe sends a new request inside client?.run, so a null client means no call and no signal
 * to the observer.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.access.NetworkFeatureConfigData
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class GetServiceNetworkSupplier(private val id: Int,
                                private val client: PowerCoreApiClient?) : MaybeSource<NetworkFeatureConfigData> {

    override fun subscribe(observer: MaybeObserver<in NetworkFeatureConfigData>) {
        client?.run {
            getServiceNetwork(id, object: ApiClient.ResponseCallback{
                override fun onSuccess(response: Any?) {
                    // Unlike as?, this cast throws on a null or differently typed response rather
                    // than emitting null.
                    observer.onSuccess(response as NetworkFeatureConfigData)
                }

                override fun onError(exception: ApiException) {
                    observer.onError(exception)
                }
            })
        }
    }
}
