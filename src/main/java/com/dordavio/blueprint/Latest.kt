/*
 * Declares eleven read-only properties, four of them nullable, with Impl as a data class that
 * holds them. Impl's equality, hashing, copy and destructuring cover all eleven values, and its
 * toString prints them one per line.
 */
package com.dordavio.blueprint

interface Latest {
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
  ) : Latest {
    /**
     * trimMargin strips each line up to and including its leading bar and drops the blank first
     * and last lines; a null cost prints as null.
     */
    override fun toString(): String = """
    |Latest.Impl [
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
