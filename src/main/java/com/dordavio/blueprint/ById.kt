/*
 * Declares a read-only record of eight values and a data-class implementation whose equals,
 * hashCode and copy are derived from its constructor parameters.
 */
package com.dordavio.blueprint

interface ById {
  val id: Int
  val groupingId: Int
  val unitCost: Double
  val severity: Int
  val intervalTypeId: Int
  val start: Double
  val end: Double
  val units: Int

  data class Impl(override val id: Int, override val groupingId: Int, override val unitCost: Double, override val severity: Int, override val intervalTypeId: Int, override val start: Double, override val end: Double, override val units: Int):
      ById {
    /**
     * trimMargin drops the blank first and last lines and everything up to each leading bar,
     * giving one labelled field per line.
     */
    override fun toString(): String = """
    |ById.Impl [
    |  id: $id
    |  groupingId: $groupingId
    |  unitCost: $unitCost
    |  severity: $severity
    |  intervalTypeId: $intervalTypeId
    |  start: $start
    |  end: $end
    |  units: $units
    |]
    """.trimMargin()
  }
}
