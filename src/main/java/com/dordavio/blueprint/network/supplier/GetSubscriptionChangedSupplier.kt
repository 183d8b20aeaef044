/*
 * Submits subscribeToSubscriptionPlan for a CustomerSubscription with optional notes and reports
 * the resulting Channel through an RxJava MaybeSource.
 */
package com.dordavio.blueprint.network.supplier

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.access.Channel
import com.dordavio.blueprint.apiclient.models.access.CustomerSubscription
import com.dordavio.blueprint.network.PowerCoreApiClient

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource

/**
 * notes has a default but comes before apiClient, so callers must either name apiClient or pass
 * notes positionally, for example null.
 */
class GetSubscriptionChangedSupplier(private val subscription: CustomerSubscription, private val notes: String? = null, private val apiClient: PowerCoreApiClient?) : MaybeSource<Channel?> {

  override fun subscribe(observer: MaybeObserver<in Channel?>) {
    apiClient?.subscribeToSubscriptionPlan(subscription, notes, object : ApiClient.ResponseCallback {

      override fun onSuccess(response: Any?) {
        // A response of any other type is emitted as null through as?.
        observer.onSuccess(response as? Channel)
      }

      override fun onError(exception: ApiException) {
        observer.onError(exception)
      }
    })
  }

}
