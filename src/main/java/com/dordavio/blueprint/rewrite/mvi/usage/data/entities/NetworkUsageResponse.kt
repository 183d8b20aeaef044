package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import androidx.annotation.Keep
import com.dordavio.blueprint.rewrite.mvi.core.MappingException
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class NetworkUsageResponse(
    @Json(name = "clientID") val clientId: String? = null,
    @Json(name = "customerID") val customerId: Int,
    @Json(name = "serviceNetworkID") val serviceNetworkId: Int,
    @Json(name = "sites") val sites: List<NetworkSite>,
    @Json(name = "uuid") val uuid: String
) {
    fun toDomainUsage(interval: Interval): Map<DomainThing, List<DomainUsage>> {
        // Requires a non-empty sites list, because an empty one throws IndexOutOfBoundsException
        // before any mapping starts.
        val site = sites[0]
        val map = mutableMapOf<DomainThing, List<DomainUsage>>()
        site.things?.let { things ->
            things.forEach { thing ->
                if (thing.usage != null) {
                    val usageSub = thing.toDomain(site.customerSiteId)
                    // Passes only the first forecast entry, or null when the forecast is null or
                    // empty, and an equal key mapped later replaces this entry.
                    map[usageSub] = thing.usage.toDomain(
                        thing,
                        site.customerSiteId,
                        interval,
                        thing.forecast?.firstOrNull()
                    )
                }
            }
        } ?: run {
            throw MappingException("Unable to map NetworkUsageResponse to Map<DomainThing, List<DomainUsage>>")
        }
        return map
    }

    fun toDomainThings(): List<DomainThing> {
        val site = sites[0]
        val things = site.things

        return things?.map { it.toDomain(site.customerSiteId) }
            ?: throw MappingException("Unable to map NetworkUsageResponse to List<DomainThing>")
    }
}
