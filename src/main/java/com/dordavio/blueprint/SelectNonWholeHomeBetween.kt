/*
 * Holds eleven read-only values in an interface with a data class implementation whose generated
 * equals, hashCode and copy use all of them, and whose text form lists one value per line.
 */
package com.dordavio.blueprint

@Suppress("TRIMMING_NESTED_MARGIN_FUNCTION")
interface SelectNonWholeHomeBetween {
  val startTime: String

  val thingUuid: String

  val totalUnit: Double?

  val cost: Double?

  val uuid: String

  val category: String

  val type: String

  val name: String?

  val minimumGranularityType: String?

  val fuelType: String

  val siteId: Int

  /**
   * Only totalUnit, cost, name and minimumGranularityType accept null; siteId is a plain Int and
   * cannot be null.
   */
  data class Impl(
    override val startTime: String,
    override val thingUuid: String,
    override val totalUnit: Double?,
    override val cost: Double?,
    override val uuid: String,
    override val category: String,
    override val type: String,
    override val name: String?,
    override val minimumGranularityType: String?,
    override val fuelType: String,
    override val siteId: Int
  ) : SelectNonWholeHomeBetween {
    /**
     * A value holding a line break, then spaces and a bar, is trimmed too, because trimMargin runs
     * after interpolation.
     */
    override fun toString(): String = """
    |SelectNonWholeHomeBetween.Impl [
    |  startTime: $startTime
    |  thingUuid: $thingUuid
    |  totalUnit: $totalUnit
    |  cost: $cost
    |  uuid: $uuid
    |  category: $category
    |  type: $type
    |  name: $name
    |  minimumGranularityType: $minimumGranularityType
    |  fuelType: $fuelType
    |  siteId: $siteId
    |]
    """.trimMargin()
  }
}
