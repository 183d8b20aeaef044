/*
 * Fetches billing cycles from the network, grouped by year and wrapped in an Outcome.
 * FillBillingCyclesUseCase flattens these groups and stores them.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.domain

import com.dordavio.blueprint.rewrite.mvi.billing.data.BillingCycleRepository
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase

import io.reactivex.Single

class GetBillingCyclesFromNetworkUseCase(
    private val repository: BillingCycleRepository
) : UseCase {

    fun create(): Single<Outcome<List<BillingCycleYear>>> {
        return repository.getBillingCyclesFromNetwork()
    }

}
