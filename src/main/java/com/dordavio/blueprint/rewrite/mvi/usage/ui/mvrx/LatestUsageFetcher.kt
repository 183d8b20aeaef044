/*
 * Fetches the latest day-interval usage from the view model's repository and, on success, stores
 * its first entry's start time as the default daily start through StoreDailyStartTime.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.getLatestUsageFromDb
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import io.reactivex.Single
import io.reactivex.functions.Function

internal class LatestUsageFetcher(private val outer: CurrentUsageUpdater) : Function<Map<DomainThing, List<DomainUsage>>, Single<List<DomainUsage>>> {
    /**
     * The incoming map of usage per thing is not read and only triggers the fetch. The returned
     * Single emits the database result unchanged.
     */
    override fun apply(t: Map<DomainThing, List<DomainUsage>>): Single<List<DomainUsage>> {
        return outer.viewModel.repository.getLatestUsageFromDb(IntervalConstants.day)
            .doOnSuccess(StoreDailyStartTime)
    }
}
