/*
 * Reads, inserts and clears granularity types; selectAll either passes id and name to a caller
 * mapper or yields GranularityType rows.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface GranularityTypeQueries : Transacter {
  fun <T : Any> selectAll(mapper: (id: Int, name: String) -> T): Query<T>

  fun selectAll(): Query<GranularityType>

  fun insert(granularityType: GranularityType)

  fun deleteAll()
}
