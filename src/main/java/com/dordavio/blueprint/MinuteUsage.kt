/*
 * Models a usage record: start time, thing UUID, and nullable unit total and cost, held by a
 * data-class implementation.
 */
package com.dordavio.blueprint

interface MinuteUsage {
  val startTime: String

  val thingUuid: String

  val totalUnit: Double?

  val cost: Double?

  data class Impl(
    override val startTime: String,
    override val thingUuid: String,
    override val totalUnit: Double?,
    override val cost: Double?
  ) : MinuteUsage {
    // trimMargin drops each line's indent up to the pipe.
    override fun toString(): String = """
        |MinuteUsage.Impl [
        |  startTime: $startTime
        |  thingUuid: $thingUuid
        |  totalUnit: $totalUnit
        |  cost: $cost
        |]
        """.trimMargin()
  }
}
