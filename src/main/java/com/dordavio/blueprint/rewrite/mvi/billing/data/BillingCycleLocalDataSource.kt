/*
 * Gives the billing-cycle DAO a reactive interface. Reads pass the DAO's Single straight through.
 * Deletes are deferred into a Completable. A store call writes at once and reports success or any
 * caught exception as an Outcome.
 */
package com.dordavio.blueprint.rewrite.mvi.billing.data

import com.dordavio.blueprint.rewrite.core.data.db.BillingCycleDao
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toErrorOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toSingle

import io.reactivex.Completable
import io.reactivex.Single

class BillingCycleLocalDataSource(private val billingCycleDao: BillingCycleDao) {

    fun getAll(): Single<List<BillingCycle>> {
        return billingCycleDao.getAll()
    }

    fun store(billingCycles: List<BillingCycle>): Single<Outcome<List<BillingCycle>>> {
        // The DAO write runs as soon as store is called, not on subscription. Any Exception it
        // throws is turned into an error Outcome instead of propagating.
        val outcome = try {
            billingCycleDao.store(billingCycles)
            billingCycles.toOutcome()
        } catch (e: Exception) {
            e.toErrorOutcome<List<BillingCycle>>()
        }

        return outcome.toSingle()
    }

    fun deleteAll(): Completable {
        // fromCallable delays deleteAll until subscription, so nothing is removed unless the
        // Completable is subscribed.
        return Completable.fromCallable { billingCycleDao.deleteAll() }
    }

}
