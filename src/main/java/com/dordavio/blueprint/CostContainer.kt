/*
 * Declares a read-only record of seven values, two of them nullable, plus a data-class
 * implementation with value equality and a multi-line text form.
 */
package com.dordavio.blueprint

interface CostContainer {
  val timestamp: String
  /**
   * Both this and totalUnit may be null, and toString then prints the word null for them.
   */
  val cost: Double?
  val totalUnit: Double?
  val intervalTypeId: Int
  val rateGroupingId: Int
  val granularity: String
  val thingUuid: String

  data class Impl(override val timestamp: String, override val cost: Double?, override val totalUnit: Double?, override val intervalTypeId: Int, override val rateGroupingId: Int, override val granularity: String, override val thingUuid: String):
      CostContainer {
    /**
     * trimMargin strips each line through its leading bar and removes the empty lines around the
     * text.
     */
    override fun toString(): String = """
    |CostContainer.Impl [
    |  timestamp: $timestamp
    |  cost: $cost
    |  totalUnit: $totalUnit
    |  intervalTypeId: $intervalTypeId
    |  rateGroupingId: $rateGroupingId
    |  granularity: $granularity
    |  thingUuid: $thingUuid
    |]
    """.trimMargin()
  }
}
