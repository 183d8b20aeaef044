/*
 * Describes a thing as received from the network and maps it to a domain thing. Most fields are
 * optional, with null defaults. The domain form keeps the identity, type, fuel, category and
 * granularity fields, plus associations and properties. It drops both summaries, usage, forecast
 * and the associated flag.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing

data class NetworkThing(
  val costSummary: NetworkSummary? = null,
  val fuel: String,
  val minimumGranularityType: String? = null,
  val usageSummary: NetworkSummary? = null,

  /**
   * category of Thing
   */
  val category: String,

  /** if present, user-friendly name describing the Thing */
  val name: String? = null,

  /**
   * A description of what the device is
   */
  val type: String,

  val associations: List<NetworkThingAssociation>? = null,
  val associated: Boolean = false,
  val properties: List<Property>? = null,

  val usage: List<NetworkUsage>? = null,

  /**
   * A globally unique identifier (GUID)
   */
  val uuid: String,

  val forecast: List<NetworkUsage>? = null
) {
  /**
   * The caller supplies siteId because the thing holds no site reference. Null associations or
   * properties stay null through the safe calls and do not become empty lists.
   */
  fun toDomain(siteId: Int): DomainThing {
    return DomainThing(
      uuid = uuid,
      type = type,
      name = name,
      minimumGranularityType = minimumGranularityType,
      fuel = fuel,
      category = category,
      associations = associations?.toDomain(),
      properties = properties?.toDomain(this),
      siteId = siteId
    )
  }

  data class Property(val id: Int, val value: String) {
    /**
     * Copies id and value and adds the owning thing's uuid.
     */
    fun toDomain(networkThing: NetworkThing) : DomainThing.Property {
      return DomainThing.Property(id, value, networkThing.uuid)
    }
  }
}
