/*
 * Models a row that pairs a usage record's start time, thing UUID, unit total and cost with
 * descriptive columns: uuid, category, type, name, granularity, fuel type and site id.
 */
package com.dordavio.blueprint

interface SelectAll {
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
   * Impl is a data class, so equality and hashCode cover all eleven fields.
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
  ) : SelectAll {
    /**
     * Writes every field, nullable ones as null, one per line with margins trimmed.
     */
    override fun toString(): String = """
        |SelectAll.Impl [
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
