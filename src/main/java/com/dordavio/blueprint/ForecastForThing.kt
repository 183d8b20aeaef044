/*
 * Describes one forecast value for a thing at a timestamp within an interval, along with category,
 * type, name, granularity, fuel type and site id; cost, name and granularity may be null, and Impl
 * adds value equality.
 */
package com.dordavio.blueprint

interface ForecastForThing {
  val interval: String

  val timestamp: String

  val thingUuid: String

  val totalUnit: Double

  val cost: Double?

  val uuid: String

  val category: String

  val type: String

  val name: String?

  val minimumGranularityType: String?

  val fuelType: String

  val siteId: Int

  data class Impl(
      override val interval: String,
      override val timestamp: String,
      override val thingUuid: String,
      override val totalUnit: Double,
      override val cost: Double?,
      override val uuid: String,
      override val category: String,
      override val type: String,
      override val name: String?,
      override val minimumGranularityType: String?,
      override val fuelType: String,
      override val siteId: Int
  ) : ForecastForThing
}
