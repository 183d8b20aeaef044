package com.dordavio.blueprint

/**
 * Usage of one thing over one billing period, keyed by startTime and thingUuid.
 */
interface BillingUsage {
  val startTime: String

  val thingUuid: String

  val totalUnit: Double?

  val cost: Double?

  data class Impl(
    override val startTime: String,
    override val thingUuid: String,
    override val totalUnit: Double?,
    override val cost: Double?
  ) : BillingUsage {
    override fun toString(): String = """
    |BillingUsage.Impl [
    |  startTime: $startTime
    |  thingUuid: $thingUuid
    |  totalUnit: $totalUnit
    |  cost: $cost
    |]
    """.trimMargin()
  }
}
