/*
 * Chooses the source for the next flatMap step. Minutes win when at least one has a totalUnit.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.hasIntervalData
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import io.reactivex.Single

class AggregateMinuteDataSelector(private val intervalSingle: Single<List<DomainUsage>>) : io.reactivex.functions.Function<List<DomainUsage>, Single<List<DomainUsage>>> {
    override fun apply(minutes: List<DomainUsage>): Single<List<DomainUsage>> {
        return when {
            minutes.isNotEmpty() && minutes.any { it.totalUnit != null } ->
                Single.just(minutes)
            // Otherwise intervalSingle is used if hasIntervalData() is true. If not, the empty or
            // all-null minutes pass through unchanged.
            hasIntervalData() -> intervalSingle
            else -> Single.just(minutes)
        }
    }
}
