package com.dordavio.blueprint.rewrite.mvi.budget

import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetRepository
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import io.reactivex.Single

/**
 * @desc This is the use case we should call when we want to update a budget
 * The budget is updated through the repository, then stored in the local db
 */
class UpdateBudgetUseCase(
    private val repository: UsageTargetRepository,
    private val storeBudgetToLocalDbUseCase: StoreBudgetToLocalDbUseCase
) : UseCase {
    fun execute(usageTarget: UsageTarget): Single<Outcome<UsageTarget>> {
        // The result comes from the store step, which echoes usageTarget on success. A failed
        // update, as a Fail outcome or an error from the update Single, is passed on unstored.
        return repository.updateUsageTarget(usageTarget)
            .flatMap {
                when (it) {
                    is Outcome.Success -> storeBudgetToLocalDbUseCase.execute(usageTarget)
                    is Outcome.Fail -> Single.just(Outcome.Fail(it.error))
                }
            }
    }
}
