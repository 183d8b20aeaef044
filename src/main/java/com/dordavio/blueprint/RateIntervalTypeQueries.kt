/*
 * Declares storage operations for rate interval types: clear, insert, and two reads whose rows add
 * intervalTypeId, start, end and units to the type's own four columns.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface RateIntervalTypeQueries : Transacter {
  fun deleteAll()

  fun insert(rateIntervalType: RateIntervalType)

  fun allRateIntervalTypes(): Query<AllRateIntervalTypes>

  fun <T : Any> allRateIntervalTypes(mapper: (
    id: Int,
    groupingId: Int,
    unitCost: Double,
    severity: Int,
    intervalTypeId: Int,
    start: Double,
    end: Double,
    units: Int
  ) -> T): Query<T>

  /**
   * Reads the rows for one id; as with any Query, the result may hold no rows.
   */
  fun byId(id: Int): Query<ById>

  fun <T : Any> byId(id: Int, mapper: (
    id: Int,
    groupingId: Int,
    unitCost: Double,
    severity: Int,
    intervalTypeId: Int,
    start: Double,
    end: Double,
    units: Int
  ) -> T): Query<T>
}
