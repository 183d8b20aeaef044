/*
 * Defines a read-only record of eleven values and a data class that stores them, so equality,
 * hashing and copy come from all eleven constructor values.
 */
package com.dordavio.blueprint

@Suppress("TRIMMING_NESTED_MARGIN_FUNCTION")
interface SelectBetween {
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
   * Four of the values may be null, and toString below prints each null one as "null".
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
  ) : SelectBetween {
    /**
     * Margins are trimmed after interpolation, so a value that holds a line break followed by
     * spaces and a bar loses that prefix too.
     */
    override fun toString(): String = """
    |SelectBetween.Impl [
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
