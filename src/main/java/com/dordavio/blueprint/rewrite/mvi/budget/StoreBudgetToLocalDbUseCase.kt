/*
 * Saves one usage target through the repository and, on success, returns the target it was given,
 * which UpdateBudgetUseCase then passes back to its caller.
 */
package com.dordavio.blueprint.rewrite.mvi.budget

import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetRepository
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import io.reactivex.Single

/**
 * @desc Stores a single [UsageTarget] into the db. Returns the corresponding budget on success
 */
class StoreBudgetToLocalDbUseCase(private val repository: UsageTargetRepository) :
    UseCase {
    fun execute(usageTarget: UsageTarget): Single<Outcome<UsageTarget>> =
        repository.storeSingleBudgetToLocalDb(usageTarget)
            .map {
                // Fail is rebuilt with its error only to change its type; an error signalled by
                // the Single skips map and reaches the caller.
                when (it) {
                    is Outcome.Success -> Outcome.Success(usageTarget)
                    is Outcome.Fail -> Outcome.Fail(it.error)
                }
            }
}
