/*
 * One usage record for a thing at a start time; total units and cost are nullable.
 */
package com.dordavio.blueprint

interface HourlyUsage {
  val startTime: String

  val thingUuid: String

  val totalUnit: Double?

  val cost: Double?

  data class Impl(
      override val startTime: String,
      override val thingUuid: String,
      override val totalUnit: Double?,
      override val cost: Double?
  ) : HourlyUsage
}
