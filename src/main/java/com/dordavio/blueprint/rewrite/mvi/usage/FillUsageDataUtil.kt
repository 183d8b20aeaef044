/*
 * Turns two data sources into simple Single results: the network use case's usage targets, with
 * any failed outcome reduced to an empty list, and one flag that is true when the repository finds
 * negative values for either the day or the month interval.
 */
package com.dordavio.blueprint.rewrite.mvi.usage

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.usage.domain.GetUsageTargetsFromNetworkUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.hasAnyNegativeValues
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class FillUsageDataUtil(val repository: UsageRepository,
    private val getUsageTarget: GetUsageTargetsFromNetworkUseCase) {

    fun fillUsageTarget(): Single<List<UsageTarget>> {
        return getUsageTarget.create().map {
            // Fail becomes an empty list, so a caller cannot tell a failed fetch from having no
            // targets; an error raised by the Single itself is not caught here.
            when (it) {
                is Outcome.Success -> it.data
                is Outcome.Fail -> listOf()
            }
        }
    }

    /**
     * Emits true when either the day or the month check reports negatives. An error from
     * either check errors the result.
     */
    fun hasAnyNegativeData(): Single<Boolean> =
        Single.zip(
            repository.hasAnyNegativeValues(interval = IntervalConstants.day),
            repository.hasAnyNegativeValues(interval = IntervalConstants.month),
            BiFunction { daily: Boolean, monthly: Boolean ->
                daily || monthly
            })

}
