/*
 * Fetches usage targets from the network and, on success, hands them to the store use case, so the
 * emitted result reflects the database write. A network Fail is passed through unchanged and the
 * database is never touched.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetRepository
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase

import io.reactivex.Single

class GetUsageTargetsFromNetworkUseCase(
    private val repository: UsageTargetRepository,
    private val storeUsageTargetsToLocalDbUseCase: StoreUsageTargetsToLocalDbUseCase
) : UseCase {

    fun create(): Single<Outcome<List<UsageTarget>>> =
        repository.getBudgetFromNetwork()
            .flatMap {
                // flatMap chains the store Single, so the fetch and then the write run in order on
                // one subscription.
                when (it) {
                    is Outcome.Success -> storeUsageTargetsToLocalDbUseCase.create(it.data)
                    is Outcome.Fail -> Single.just(it)
                }
            }
}
