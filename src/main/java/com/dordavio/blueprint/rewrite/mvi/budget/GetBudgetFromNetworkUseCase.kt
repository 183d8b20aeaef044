/*
 * Forwards a request for the full usage-target list to the repository's network call, adding no
 * mapping or error handling.
 */
package com.dordavio.blueprint.rewrite.mvi.budget

import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetRepository
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import io.reactivex.Single

/**
 * Get [UsageTarget] list from the network
 */
class GetBudgetFromNetworkUseCase(private val repository: UsageTargetRepository) : UseCase {
    /**
     * GetBudgetUseCase calls this only after its local lookup fails.
     */
    fun execute(): Single<Outcome<List<UsageTarget>>> =
        repository.getBudgetFromNetwork()
}
