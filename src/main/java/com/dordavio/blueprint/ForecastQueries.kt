/*
 * Declares forecast queries: selects filtered by interval, and by thing uuid for forecastForThing,
 * either pass each row's columns to a caller-supplied mapper or return Forecast or
 * ForecastForThing rows, while delete, insert and deleteAll change stored data; Transacter lets
 * callers group these calls in one transaction.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ForecastQueries : Transacter {
  fun delete(interval: String)

  fun <T : Any> forecastForThing(
    interval: String,
    thingUuid: String,
    mapper: (interval: String, timestamp: String, thingUuid: String, totalUnit: Double,
        cost: Double?, uuid: String, category: String, type: String, name: String?,
        minimumGranularityType: String?, fuelType: String, siteId: Int) -> T
  ): Query<T>

  fun forecastForThing(interval: String, thingUuid: String): Query<ForecastForThing>

  fun <T : Any> select(interval: String, mapper: (interval: String, timestamp: String,
      thingUuid: String, totalUnit: Double, cost: Double?) -> T): Query<T>

  fun select(interval: String): Query<Forecast>

  fun insert(forecast: Forecast)

  fun deleteAll()
}
