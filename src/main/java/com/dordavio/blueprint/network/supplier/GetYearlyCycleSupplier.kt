/*
 * Wraps PowerCoreApiClient's callback-based billingCycles request as an RxJava MaybeSource for one
 * device and year. Each subscribe starts a fresh request and forwards its outcome to the
 * subscriber.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.cycles.YearlyCycle
import com.dordavio.blueprint.network.PowerCoreApiClient
import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class GetYearlyCycleSupplier(private val deviceId: Int,
                             private val year: Int,
                             private val client: PowerCoreApiClient?) : MaybeSource<YearlyCycle> {
    override fun subscribe(observer: MaybeObserver<in YearlyCycle>) {
        client?.billingCycles(deviceId = deviceId,
                year = year,
                callback = object : ApiClient.ResponseCallback {
                    override fun onSuccess(result: Any?) {
                        // as? turns a result that is not a YearlyCycle into null, and that null is
                        // what the observer receives.
                        observer.onSuccess(result as? YearlyCycle)
                    }

                    override fun onError(exception: ApiException) {
                        observer.onError(exception)
                    }

                })
    }
}
