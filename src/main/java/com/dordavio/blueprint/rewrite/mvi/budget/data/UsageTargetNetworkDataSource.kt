package com.dordavio.blueprint.rewrite.mvi.budget.data

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.core.data.network.PowerCoreApiService
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response

class UsageTargetNetworkDataSource(
    private val apiService: PowerCoreApiService
) {

    /**
     * Each access builds a new request, and the whole Response is handed to toOutcome.
     */
    val dataFromNetwork: Single<Outcome<List<UsageTarget>>>
        get() {
            return budgets.map { it.toOutcome() }
        }

    /**
     * Because this is a getter, the customer and site ids are read from DordavioApp at each access
     * rather than fixed at construction.
     */
    private val budgets: Single<Response<List<UsageTarget>>>
        get() = apiService.getUsageTarget(
            DordavioApp.currentCustomerId,
            DordavioApp.siteId
        )

    fun updateUsageTarget(usageTarget: UsageTarget): Single<Outcome<ResponseBody>> {
        return apiService.updateTarget(usageTarget)
            .map { it.toOutcome() }
    }

}
