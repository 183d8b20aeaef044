package com.dordavio.blueprint

/**
 * Row of the applicability table: when a rate interval type applies (start and end in the given
 * units), keyed by the rate interval type's id.
 */
interface Applicability {
  val intervalTypeId: Int

  val start: Double

  val end: Double

  val units: Int

  data class Impl(
    override val intervalTypeId: Int,
    override val start: Double,
    override val end: Double,
    override val units: Int
  ) : Applicability {
    override fun toString(): String = """
    |Applicability.Impl [
    |  intervalTypeId: $intervalTypeId
    |  start: $start
    |  end: $end
    |  units: $units
    |]
    """.trimMargin()
  }
}
