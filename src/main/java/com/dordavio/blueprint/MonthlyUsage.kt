/*
 * Holds a usage record with the same four fields as MinuteUsage: start time, thing UUID, nullable
 * unit total and cost.
 */
package com.dordavio.blueprint

interface MonthlyUsage {
  val startTime: String

  val thingUuid: String

  val totalUnit: Double?

  val cost: Double?

  data class Impl(
    override val startTime: String,
    override val thingUuid: String,
    override val totalUnit: Double?,
    override val cost: Double?
  ) : MonthlyUsage {
    // Replaces the data-class default with a bracketed dump, one field per line.
    override fun toString(): String = """
        |MonthlyUsage.Impl [
        |  startTime: $startTime
        |  thingUuid: $thingUuid
        |  totalUnit: $totalUnit
        |  cost: $cost
        |]
        """.trimMargin()
  }
}
