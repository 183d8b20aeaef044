/*
 * Sends a customer's acceptance or refusal of terms for their selected site through the asset
 * management service, which is fetched from the provider singleton on each call.
 */
package com.dordavio.blueprint.domain

import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.network.PowerCoreApiClient
import com.dordavio.blueprint.network.PowerCoreApiProvider
import com.dordavio.blueprint.apiclient.models.EmptyBody

import io.reactivex.Completable

fun updateTerms(customer: DordavioCustomer, accept: Boolean): Completable? {
    val customerId = customer.id
    val siteId = customer.selectedSite.id

    val service: PowerCoreApiClient.AssetManagementService? = PowerCoreApiProvider.getInstance().getAssetManagementService()
    // If the provider returns no service, the function returns null instead of a Completable, so
    // callers must handle both.
    return service?.updateTermsAcceptance(customerId, siteId, accept, EmptyBody())
}
