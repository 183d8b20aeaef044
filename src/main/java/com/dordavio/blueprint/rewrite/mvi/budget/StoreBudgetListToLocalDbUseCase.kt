/*
 * Saves a usage-target list through the repository and, on success, returns the list it was given
 * rather than the repository's own success value.
 */
package com.dordavio.blueprint.rewrite.mvi.budget

import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetRepository
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import io.reactivex.Single

/**
 * @desc Stores a list of [UsageTarget] into the db. Returns the corresponding budget list on success
 */
class StoreBudgetListToLocalDbUseCase(private val repository: UsageTargetRepository) :
    UseCase {
    fun execute(budgetList: List<UsageTarget>): Single<Outcome<List<UsageTarget>>> =
        repository.storeUsageTargetsToDb(budgetList)
            .map {
                // Fail is rebuilt with its error only to fit the list-typed Outcome; an error
                // signalled by the Single skips map and reaches the caller.
                when (it) {
                    is Outcome.Success -> Outcome.Success(budgetList)
                    is Outcome.Fail -> Outcome.Fail(it.error)
                }
            }
}
