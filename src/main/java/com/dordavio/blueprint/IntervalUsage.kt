/*
 * Same fields as HourlyUsage: a thing's usage from a start time, with nullable total units and
 * cost.
 */
package com.dordavio.blueprint

interface IntervalUsage {
  val startTime: String

  val thingUuid: String

  val totalUnit: Double?

  val cost: Double?

  data class Impl(
      override val startTime: String,
      override val thingUuid: String,
      override val totalUnit: Double?,
      override val cost: Double?
  ) : IntervalUsage
}
