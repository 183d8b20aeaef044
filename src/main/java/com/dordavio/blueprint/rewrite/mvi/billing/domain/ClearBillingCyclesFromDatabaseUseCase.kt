/*
 * Clears stored billing cycles. The returned Completable is deferred, so rows are deleted only
 * once it is subscribed.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.domain

import com.dordavio.blueprint.rewrite.mvi.billing.data.BillingCycleRepository
import com.dordavio.blueprint.rewrite.mvi.core.UseCase

import io.reactivex.Completable

class ClearBillingCyclesFromDatabaseUseCase(
    private val repository: BillingCycleRepository
) : UseCase {

    fun execute() : Completable {
        return repository.clearDb()
    }

}
