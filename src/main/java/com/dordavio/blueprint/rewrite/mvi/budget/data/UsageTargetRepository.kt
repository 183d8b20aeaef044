/*
 * Passes usage-target calls straight through. Fetching the list and updating a target go to the
 * network source, while storing and reading by fuel type go to the local source. No merging or
 * caching happens here, so callers choose the order.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.data

import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome

import io.reactivex.Single

import okhttp3.ResponseBody

class UsageTargetRepository(
  private val networkDataSource: UsageTargetNetworkDataSource,
  private val usageTargetLocalDataSource: UsageTargetLocalDataSource
) {

  fun getBudgetFromNetwork(): Single<Outcome<List<UsageTarget>>> {
    return networkDataSource.dataFromNetwork
  }

  /**
   * This write happens at call time, because the local source inserts before it builds its Single.
   */
  fun storeUsageTargetsToDb(budgetList: List<UsageTarget>): Single<Outcome<Unit>> {
    return usageTargetLocalDataSource.storeUsageTargetList(budgetList)
  }


  fun storeSingleBudgetToLocalDb(usageTarget: UsageTarget): Single<Outcome<Unit>> {
    return usageTargetLocalDataSource.storeUsageTarget(usageTarget)
  }


  fun getBudgetFromLocalDb(fuelType: Int): Single<Outcome<UsageTarget>> {
    return usageTargetLocalDataSource.getUsageTarget(fuelType)
  }

  fun updateUsageTarget(usageTarget: UsageTarget): Single<Outcome<ResponseBody>> {
    return networkDataSource.updateUsageTarget(usageTarget)
  }
}
