/*
 * Writes billing cycles to the local database. The write runs when create is called, not on
 * subscription, and a failure comes back as an error Outcome.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.domain

import com.dordavio.blueprint.rewrite.mvi.billing.data.BillingCycleRepository
import com.dordavio.blueprint.rewrite.mvi.core.Outcome

import io.reactivex.Single

class StoreBillingCyclesToLocalDbUseCase(
    private val repository: BillingCycleRepository
) {

    fun create(billingCycles: List<BillingCycle>): Single<Outcome<List<BillingCycle>>> {
        return repository.storeBillingCyclesToLocalDb(billingCycles)
    }

}
