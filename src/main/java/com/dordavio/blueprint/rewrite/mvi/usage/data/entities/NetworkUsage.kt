/*
 * Turns a parsed usage reading for one timestamp into a DomainUsage. The reading carries a total,
 * a cost and a per-rate breakdown. The caller supplies the NetworkThing, the siteId and the
 * Interval, because the payload has none of them. Every cost container gets the thing's uuid, the
 * interval's granularity and the parent timeStamp. An optional second NetworkUsage supplies only
 * the forecast figures.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import androidx.annotation.Keep
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.squareup.moshi.JsonClass

/**
 * costContainers defaults to an empty list, so a payload without it maps to a DomainUsage with no
 * containers.
 */
@JsonClass(generateAdapter = true)
@Keep
data class NetworkUsage(
    val costContainers: List<CostContainer> = emptyList(),
    val timeStamp: String,
    val totalUnit: Double?,
    val cost: Double?
) {
    @JsonClass(generateAdapter = true)
    @Keep
    data class CostContainer(
        val totalUnit: Double?,
        val cost: Double?,
        val intervalTypeId: Int? = null,
        val rateGroupingId: Int
    ) {
        fun toDomain(thing: NetworkThing, timeStamp: String, interval: Interval) =
            DomainUsage.CostContainer(
                timeStamp = timeStamp,
                intervalTypeId = intervalTypeId,
                granularity = interval.granularity,
                rateGroupingId = rateGroupingId,
                cost = cost,
                totalUnit = totalUnit,
                thingUuid = thing.uuid
            )
    }

    fun toDomain(
        thing: NetworkThing,
        siteId: Int,
        interval: Interval,
        forecast: NetworkUsage? = null
    ) = DomainUsage(
        startTime = timeStamp,
        totalUnit = totalUnit,
        cost = cost,
        thing = thing.toDomain(siteId),
        costContainers = costContainers.networkUsageCostContainerListToDomain(
            thing = thing,
            timeStamp = timeStamp,
            interval = interval
        ),
        forecast = forecast?.toDomainForecast()
    )

    /**
     * A missing totalUnit becomes 0.0, but cost stays nullable, so a forecast with both values
     * null maps to Forecast(cost=null, totalUnit=0.0).
     */
    private fun toDomainForecast() = DomainUsage.Forecast(
        cost = cost,
        totalUnit = totalUnit ?: 0.0
    )
}

/**
 * The one forecast is passed to every element, so every DomainUsage in the result carries
 * identical forecast values.
 */
fun List<NetworkUsage>.toDomain(
    thing: NetworkThing,
    siteId: Int,
    interval: Interval,
    forecast: NetworkUsage? = null
): List<DomainUsage> {
    return map { it.toDomain(thing, siteId, interval, forecast) }
}

fun List<NetworkUsage.CostContainer>.networkUsageCostContainerListToDomain(
    thing: NetworkThing,
    timeStamp: String,
    interval: Interval
): List<DomainUsage.CostContainer> {
    return map { it.toDomain(thing, timeStamp, interval) }
}
