/*
 * Defines eleven read-only properties, where only totalUnit, cost, name and minimumGranularityType
 * may be null, and Impl is a data class that stores them. Impl's generated equals, hashCode and
 * copy work on every field.
 */
package com.dordavio.blueprint

interface LatestForThingCategory {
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
   * Constructor order sets component1 through component11, so destructuring yields startTime first
   * and siteId last.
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
  ) : LatestForThingCategory {
    /**
     * The braces around each name do not change the output; trimMargin removes the indentation up
     * to each bar.
     */
    override fun toString(): String = """
    |LatestForThingCategory.Impl [
    |  startTime: ${startTime}
    |  thingUuid: ${thingUuid}
    |  totalUnit: ${totalUnit}
    |  cost: ${cost}
    |  uuid: ${uuid}
    |  category: ${category}
    |  type: ${type}
    |  name: ${name}
    |  minimumGranularityType: ${minimumGranularityType}
    |  fuelType: ${fuelType}
    |  siteId: ${siteId}
    |]
    """.trimMargin()
  }
}
