/*
 * Reads the stored target for a fuel type from the local database and scales its value to the
 * requested granularity. A failed read never errors the stream. It becomes a stub target with
 * isSet false.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import com.dordavio.blueprint.rewrite.mvi.budget.GetUsageTargetFromLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.usage.calculateBudgetForPeriod

import io.reactivex.Single

class GetUsageTargetUseCase(
    private val getUsageTargetFromLocalDbUseCase: GetUsageTargetFromLocalDbUseCase)
: UseCase {

    fun create(fuelType: Int, granularity: String): Single<UsageTarget> =
        getUsageTargetFromLocalDbUseCase.execute(fuelType)
            .map {
                when (it) {
                    is Outcome.Success -> {
                        // Only targetValue is replaced; the other stored fields are kept. If
                        // calculateBudgetForPeriod returns null for the granularity, the value
                        // becomes -1.0.
                        it.data.copy(
                            targetValue = calculateBudgetForPeriod(it.data.targetValue, granularity) ?: -1.0)
                    }
                    is Outcome.Fail -> {
                        UsageTarget.stub(isSet = false)
                    }
                }
            }
}
