/*
 * Forwards a lookup for a single fuel type to the repository's local-database call and returns its
 * Single unchanged.
 */
package com.dordavio.blueprint.rewrite.mvi.budget

import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetRepository
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import io.reactivex.Single

/**
 * Get the [UsageTarget] of a fuel type from the local db
 */
class GetUsageTargetFromLocalDbUseCase(private val repository: UsageTargetRepository) : UseCase {
    /**
     * GetBudgetUseCase switches to the network fallback only when this Single signals an error,
     * not when it holds a Fail outcome.
     */
    fun execute(fuelType: Int): Single<Outcome<UsageTarget>> =
        repository.getBudgetFromLocalDb(fuelType)
}
