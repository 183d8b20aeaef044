/*
 * Models a read-only record of eleven values, four of them optional, and an Impl data class that
 * stores them. Two Impl objects are equal only when all eleven fields match, and copy can replace
 * any subset of them.
 */
package com.dordavio.blueprint

interface LatestNonWholeHome {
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
  ) : LatestNonWholeHome {
    /**
     * The output starts with a header naming LatestNonWholeHome.Impl, then gives one indented name
     * and value per field and ends with a closing bracket; nulls appear as null.
     */
    override fun toString(): String = """
    |LatestNonWholeHome.Impl [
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
