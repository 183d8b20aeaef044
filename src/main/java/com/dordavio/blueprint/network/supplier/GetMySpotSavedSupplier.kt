/*
 * Sends saveMySpotForSubscriptionOffer for one CustomerSubscription and reports the outcome
 * through an RxJava MaybeSource of Boolean.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

class GetMySpotSavedSupplier(private val subscription: CustomerSubscription, private val apiClient: PowerCoreApiClient?) : MaybeSource<Boolean> {
  override fun subscribe(observer: MaybeObserver<in Boolean>) {
    apiClient?.saveMySpotForSubscriptionOffer(subscription, object : ApiClient.ResponseCallback {
      override fun onSuccess(response: Any?) {
        // The response body is ignored: any success emits true, so false is never emitted and
        // failures arrive only as an ApiException through onError.
        observer.onSuccess(true)
      }

      override fun onError(exception: ApiException) {
        observer.onError(exception)
      }
    })
  }

}
