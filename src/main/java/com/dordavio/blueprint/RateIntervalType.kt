/*
 * Models a rate interval type that ties an id to a grouping id, a unit cost and a severity level.
 */
package com.dordavio.blueprint

interface RateIntervalType {
  val id: Int

  val groupingId: Int

  val unitCost: Double

  val severity: Int

  data class Impl(
    override val id: Int,
    override val groupingId: Int,
    override val unitCost: Double,
    override val severity: Int
  ) : RateIntervalType {
    /**
     * Lists all four fields, one per line, in declaration order.
     */
    override fun toString(): String = """
        |RateIntervalType.Impl [
        |  id: $id
        |  groupingId: $groupingId
        |  unitCost: $unitCost
        |  severity: $severity
        |]
        """.trimMargin()
  }
}
