/*
 * Reads billing cycles from the local database, sorted by start string. When the table is empty,
 * the repository's substitute value is returned instead.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.domain

import com.dordavio.blueprint.rewrite.mvi.billing.data.BillingCycleRepository
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase

import io.reactivex.Single

class GetBillingCyclesFromLocalDbUseCase(
    private val repository: BillingCycleRepository
) : UseCase {

    fun create(): Single<Outcome<List<BillingCycle>>> {
        return repository.getBillingCyclesFromLocalDb()
    }

}
