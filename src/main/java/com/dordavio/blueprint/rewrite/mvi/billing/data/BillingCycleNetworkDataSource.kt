/*
 * Fetches billing cycles, grouped by year, from the API for the current customer. Each response is
 * wrapped in an Outcome.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.data

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycleYear
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome

import io.reactivex.Single

class BillingCycleNetworkDataSource(private val apiService: PowerCoreApiService) {

    fun getAll(): Single<Outcome<List<BillingCycleYear>>> {
        // The device id comes from the first meter on the current site. With no site, no meters,
        // an empty meter list or a null device id, 1 is sent instead.
        return apiService.getBillingCycles(
            DordavioApp.currentCustomerId,
            DordavioApp.site?.metersOnSite?.firstOrNull()?.deviceId ?: 1
        ).map { it.toOutcome() }
    }

}
