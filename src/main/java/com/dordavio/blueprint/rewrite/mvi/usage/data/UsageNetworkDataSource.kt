/*
 * Adapts the API service's calls into Single streams of Outcome values for the usage feature. Each
 * method forwards its argument, if any, to the matching call on the one shared api service. It
 * then maps the single emitted response through toOutcome.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateGroupsRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateIntervalTypesRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkRateGroup
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkRateIntervalTypesResponse
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkThingType
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkUsageResponse
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemCustomerFindRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import io.reactivex.Single

/**
 * All five methods use this one api service and share no other state.
 */
class UsageNetworkDataSource(
    private val apiService: PowerCoreApiService
) {

    /**
     * RxJava's map runs only on a successful emission, so an error signal from getUsage passes
     * through without toOutcome.
     */
    fun retreiveUsage(request: BrainStemUsageRequest): Single<Outcome<NetworkUsageResponse>> =
            apiService.getUsage(request)
                    .map { it.toOutcome() }

    /**
     * Takes a customer find request but yields the same NetworkUsageResponse type as
     * retreiveUsage.
     */
    fun retrieveThings(request: BrainStemCustomerFindRequest): Single<Outcome<NetworkUsageResponse>> =
            apiService.getThings(request)
                    .map { it.toOutcome() }

    /**
     * The only method here that takes no request argument.
     */
    fun retrieveThingTypes(): Single<Outcome<List<NetworkThingType>>> =
            apiService.getThingTypes()
                    .map { it.toOutcome() }

    fun retrieveRateIntervalTypes(request: BrainStemRateIntervalTypesRequest): Single<Outcome<List<NetworkRateIntervalTypesResponse>>> =
            apiService.getRateIntervalTypes(request)
                    .map { it.toOutcome() }

    /**
     * The whole emitted response becomes one Outcome wrapping the list, not one Outcome per rate
     * group.
     */
    fun retrieveRateGroups(request: BrainStemRateGroupsRequest): Single<Outcome<List<NetworkRateGroup>>> =
            apiService.getRateGroups(request)
                    .map { it.toOutcome() }

}
