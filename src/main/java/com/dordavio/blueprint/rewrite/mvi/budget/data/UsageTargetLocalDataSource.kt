/*
 * Wraps the usage-target DAO so each write or read comes back as a Single of Outcome. Writes turn
 * any thrown exception into an error outcome instead of letting it escape to the caller.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.data

import com.dordavio.blueprint.rewrite.core.data.db.UsageTargetDao
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toErrorOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toSingle

import io.reactivex.Single

class UsageTargetLocalDataSource(
    private val usageTargetDao: UsageTargetDao
) {

    fun storeUsageTargetList(budgetList: List<UsageTarget>): Single<Outcome<Unit>> {
        // The insert runs when this method is called, not when the returned Single is subscribed,
        // so the rows are written even if nobody subscribes.
        val insertTargetToDb = try {
            usageTargetDao.insertAll(budgetList)

            Unit.toOutcome()
        } catch (e: Exception) {
            e.toErrorOutcome()
        }
        return insertTargetToDb.toSingle()
    }


    fun storeUsageTarget(usageTarget: UsageTarget): Single<Outcome<Unit>> {
        val insertTargetToDb = try {
            usageTargetDao.insert(usageTarget)

            Unit.toOutcome()
        } catch (e: Exception) {
            e.toErrorOutcome()
        }
        return insertTargetToDb.toSingle()
    }


    /**
     * Unlike the two writes, this read has no try block, so DAO failures reach the caller through
     * the stream.
     */
    fun getUsageTarget(fuelType: Int): Single<Outcome<UsageTarget>> {
        return usageTargetDao.getUsageTarget(fuelType)
            .map { it.toOutcome() }
            .toSingle()
    }
}
