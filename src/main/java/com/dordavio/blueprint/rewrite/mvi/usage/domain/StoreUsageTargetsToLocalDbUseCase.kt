/*
 * Writes usage targets to the local database. On success it emits the input list itself, not what
 * the repository returned; on failure it wraps the repository's error in a new Outcome.Fail.
 * GetUsageTargetsFromNetworkUseCase relies on this pass-through.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.budget.data.UsageTargetRepository
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase

import io.reactivex.Single

class StoreUsageTargetsToLocalDbUseCase(
    private val repository: UsageTargetRepository
) : UseCase {

    fun create(usageTargets: List<UsageTarget>): Single<Outcome<List<UsageTarget>>> =
        repository.storeUsageTargetsToDb(usageTargets)
            .map {
                when (it) {
                    is Outcome.Success -> Outcome.Success(usageTargets)
                    is Outcome.Fail -> Outcome.Fail(it.error)
                }
            }
}
