/*
 * Declares the stored cost container operations; extending Transacter lets callers group inserts
 * and deletes in one transaction.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CostContainerQueries : Transacter {
  fun insert(costContainer: CostContainer)

  fun deleteAll()

  fun hasAnyCostContainer(): Query<Boolean>

  fun hasDemandRateCostContainer(): Query<Boolean>

  fun costContainersBetween(granularity: String, timestamp: String, timestamp_: String): Query<CostContainer>

  /**
   * Each row's seven columns reach mapper in this order, so callers can build any type T.
   */
  fun <T : Any> costContainersBetween(granularity: String, timestamp: String, timestamp_: String, mapper: (timestamp: String, cost: Double?, totalUnit: Double?, intervalTypeId: Int, rateGroupingId: Int, granularity: String, thingUuid: String) -> T): Query<T>
}
