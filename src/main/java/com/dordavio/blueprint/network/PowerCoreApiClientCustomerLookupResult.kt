/*
 * Stores each non-null customer lookup result in AppState.lookupData, while a null result leaves
 * the earlier value in place.
 */
package com.dordavio.blueprint.network

import com.dordavio.blueprint.apiclient.clients.ApiClient
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.appstate.AppState

internal class PowerCoreApiClientCustomerLookupResult : ApiClient.OnCustomerLookupResult {
    override fun onLookup(customer: CustomerLookupData?) {
        customer?.let {
            AppState.lookupData = it
        }
    }
}
