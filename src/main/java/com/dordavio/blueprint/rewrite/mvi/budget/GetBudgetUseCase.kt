package com.dordavio.blueprint.rewrite.mvi.budget

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import io.reactivex.Single

/**
 * @desc This is the use case we should call when we want to retrieve a budget
 * The local db is tried first, the network is used as a fallback
 */
class GetBudgetUseCase(
    private val getBudgetFromNetworkUseCase: GetBudgetFromNetworkUseCase,
    private val getUsageTargetFromLocalDbUseCase: GetUsageTargetFromLocalDbUseCase,
    private val storeBudgetListToLocalDbUseCase: StoreBudgetListToLocalDbUseCase
) : UseCase {

    /**
     * The network is used only when the local Single errors. An Outcome.Fail from the local db is
     * returned as-is, without the network fallback.
     */
    fun execute(fuelType: Int): Single<Outcome<UsageTarget>> {
        //We use local DB by default
        return getUsageTargetFromLocalDbUseCase.execute(fuelType)
            .onErrorResumeNext {
                //TODO: Revisit/Unit Test this
                //If we get an exception from local db, try to retrieve data from network
                //If we get a result from network, store all new values into local db, then continue
                getBudgetFromNetworkUseCase.execute()
                    .flatMap {
                        // The fetched list is stored before the target is picked. If storing
                        // fails, the fetched data is dropped and the store's Fail is returned.
                        when (it) {
                            is Outcome.Success -> storeBudgetListToLocalDbUseCase.execute(it.data)
                            is Outcome.Fail -> Single.just(it)
                        }
                    }
                    .map {
                        // Fail is rebuilt because its type changes from a list outcome to a
                        // single-target outcome.
                        when (it) {
                            is Outcome.Success -> Outcome.Success(it.data.first {
                                // If no target has this fuelTypeId, first throws, and the returned
                                // Single errors.
                                it.fuelTypeId == fuelType
                            })
                            is Outcome.Fail -> Outcome.Fail(it.error)
                        }
                    }
            }
    }
}
