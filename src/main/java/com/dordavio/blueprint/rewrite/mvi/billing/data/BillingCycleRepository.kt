/*
 * Presents one entry point to the billing use cases. Store, read and clear go to the local data
 * source, and the year-grouped fetch goes to the network source. Local reads are post-processed
 * here: an empty table is swapped for UsageRepository.EMPTY, and any other result is ordered by
 * cycle start before being wrapped in an Outcome.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.data

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycleYear
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository

import io.reactivex.Completable
import io.reactivex.Single

class BillingCycleRepository(
    private val localDataSource: BillingCycleLocalDataSource,
    private val networkDataSource: BillingCycleNetworkDataSource
) {

    fun storeBillingCyclesToLocalDb(billingCycles: List<BillingCycle>): Single<Outcome<List<BillingCycle>>> {
        return localDataSource.store(billingCycles)
    }

    fun getBillingCyclesFromLocalDb(): Single<Outcome<List<BillingCycle>>> {
        // Because start is a String, the sort is lexicographic. For example, "2020-02-01" precedes
        // "2020-10-01", which matches date order only while every start value uses that same
        // format.
        return localDataSource.getAll()
            .map { cycles ->
                when {
                    cycles.isEmpty() -> UsageRepository.EMPTY.toOutcome()
                    else -> cycles.sortedBy { it.start }.toOutcome()
                }
            }
    }

    fun getBillingCyclesFromNetwork(): Single<Outcome<List<BillingCycleYear>>> {
        return networkDataSource.getAll()
    }

    fun clearDb(): Completable {
        return localDataSource.deleteAll()
    }

}
