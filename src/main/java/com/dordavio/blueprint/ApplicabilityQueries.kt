/*
 * Reads, adds and clears applicability rows; the mapper overload receives the four columns in the
 * order the row declares them.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ApplicabilityQueries : Transacter {
  fun <T : Any> selectAll(mapper: (intervalTypeId: Int, start: Double, end: Double, units: Int) -> T): Query<T>

  fun selectAll(): Query<Applicability>

  fun insert(applicability: Applicability)

  fun deleteAll()
}
