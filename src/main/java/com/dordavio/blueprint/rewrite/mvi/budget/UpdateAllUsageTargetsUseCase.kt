/*
 * Refreshes the local store from the network: it fetches the full usage-target list, then saves
 * it, and returns the saved list.
 */
package com.dordavio.blueprint.rewrite.mvi.budget

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import io.reactivex.Single

/**
 * @desc Retrieve the list of UsageTargets from the network and store them in the local db
 */
class UpdateAllUsageTargetsUseCase(
        private val getBudgetFromNetworkUseCase: GetBudgetFromNetworkUseCase,
        private val storeBudgetListToLocalDbUseCase: StoreBudgetListToLocalDbUseCase
) : UseCase {

    fun execute(): Single<Outcome<List<UsageTarget>>> =
            getBudgetFromNetworkUseCase.execute().flatMap {
                // The store step runs only on a network Success; a network Fail is passed on as it
                // is and nothing is written. An error from either Single ends the chain.
                when (it) {
                    is Outcome.Success -> storeBudgetListToLocalDbUseCase.execute(it.data)
                    is Outcome.Fail -> Single.just(it)
                }
            }

}
