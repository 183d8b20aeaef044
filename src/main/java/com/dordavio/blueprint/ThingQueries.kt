/*
 * Reads one site's things, inserts one per call and clears the table; the usage queries' mappers
 * end with these same seven columns, in this order.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ThingQueries : Transacter {
  fun <T : Any> allForSite(siteId: Int, mapper: (
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T>

  fun allForSite(siteId: Int): Query<Thing>

  fun insert(thing: Thing)

  fun deleteAll()
}
