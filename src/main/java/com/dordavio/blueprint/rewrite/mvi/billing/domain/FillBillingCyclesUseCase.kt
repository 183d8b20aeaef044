/*
 * Each year's cycles are flattened into one list, keeping year order, and that list is then
 * stored. A failed fetch skips the store and passes its error through. On success, the emitted
 * Outcome is the store's result, so it reflects the local write rather than the fetch.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.domain

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase

import io.reactivex.Single

/**
 * Wrapper UseCase that calls GetBillingCyclesFromNetworkUseCase, and then if successful,
 * calls StoreBillingCyclesToLocalDbUseCase with the successful result.
 */

class FillBillingCyclesUseCase(
    private val getBillingCyclesFromNetworkUseCase: GetBillingCyclesFromNetworkUseCase,
    private val storeBillingCyclesToLocalDbUseCase: StoreBillingCyclesToLocalDbUseCase
) : UseCase {

    /**
     * Flattening keeps order: [2019: [a, b], 2020: [c]] becomes [a, b, c]. An empty network result
     * still reaches the store as an empty list.
     */
    fun create(): Single<Outcome<List<BillingCycle>>> {
        // The failure is rebuilt as a Fail of the list type, so both branches share one Outcome
        // type before flatMap.
        return getBillingCyclesFromNetworkUseCase.create()
            .map { outcome ->
                when (outcome) {
                    is Outcome.Success -> Outcome.Success<List<BillingCycle>>(outcome.data.flatMap { it.cycles })
                    is Outcome.Fail -> Outcome.Fail<List<BillingCycle>>(outcome.error)
                }
            }.flatMap { outcome ->
                when (outcome) {
                    is Outcome.Success -> storeBillingCyclesToLocalDbUseCase.create(outcome.data)
                    is Outcome.Fail -> Single.just<Outcome<List<BillingCycle>>>(outcome)
                }
            }
    }

}
