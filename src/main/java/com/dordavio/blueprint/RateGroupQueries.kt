/*
 * Declares rate group storage operations: clear, insert, and read all rows.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface RateGroupQueries : Transacter {
  fun deleteAll()

  fun insert(rateGroup: RateGroup)

  fun selectAll(): Query<RateGroup>

  /**
   * Builds a caller-chosen non-null type from the four columns of each row.
   */
  fun <T : Any> selectAll(mapper: (
    id: Int,
    name: String,
    description: String,
    colorCode: String?
  ) -> T): Query<T>
}
