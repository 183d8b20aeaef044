/*
 * Declares the same eleven read-only values as a separate interface, with a data class that fills
 * them from its constructor and compares two instances by every value.
 */
package com.dordavio.blueprint

@Suppress("TRIMMING_NESTED_MARGIN_FUNCTION")
interface SelectBetweenWhereThingUuid {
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
   * Converting from the sibling interfaces has to copy each value by hand, because the types are
   * unrelated.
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
  ) : SelectBetweenWhereThingUuid {
    /**
     * The first and last blank lines are dropped, so the text starts at the class label and ends
     * at the closing bracket.
     */
    override fun toString(): String = """
    |SelectBetweenWhereThingUuid.Impl [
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
