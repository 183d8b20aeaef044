package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

import androidx.annotation.Keep
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class NetworkUsage(
    @Json(name = "t") val t: String? = null,
    @Json(name = "v") val v: String? = null,
    @Json(name = "s") val s: String? = null,
    @Json(name = "est") val estimate: Float? = null,
    @Json(name = "optimal") val optimal: Float? = null,
    @Json(name = "forecast") val forecast: Float? = null,
    @Json(name = "costs") val costs: List<CostContainer>? = null
) {
    @JsonClass(generateAdapter = true)
    @Keep
    data class CostContainer(
        @Json(name = "c") val cost: String? = null,
        @Json(name = "r") val rate: String? = null,
        @Json(name = "v") val value: String? = null
    ) {
        /**
         * Every field must be present and numeric: a null cost, rate or value throws
         * NullPointerException, and a non-numeric cost or value throws NumberFormatException.
         */
        fun toDomain(
            thing: NetworkThing,
            timeStamp: String,
            interval: Interval
        ): DomainUsage.CostContainer {
            return DomainUsage.CostContainer(
                cost = this.cost!!.toFloat(),
                rate = rate!!.fromJsonTime().millis,
                value = value!!.toFloat(),
                unitDescription = thing.unitOfMeasure,
                interval = interval,
                timeStamp = timeStamp.toDateTime()
            )
        }
    }

    /**
     * Requires non-null t and v. The forecast field comes from the separate forecast entry passed
     * in, not from this entry's own forecast.
     */
    fun toDomain(
        thing: NetworkThing,
        siteId: Int,
        interval: Interval,
        forecast: NetworkUsage? = null
    ): DomainUsage {
        return DomainUsage(
            t = t!!.toDateTime(),
            v = v!!.balanceThingValue(restrictThingPrecisionZero(thing)),
            s = thing.getSubscriptionForSite(siteId),
            interval = interval,
            estimate = estimate,
            optimal = optimal,
            forecast = forecast?.forecast,
            costs = costs?.networkUsageCostContainerListToDomain(thing, t, interval),
            resunit = thing.unitOfMeasure
        )
    }
}

/**
 * The same forecast entry is applied to every usage in the list.
 */
fun List<NetworkUsage>.toDomain(
    thing: NetworkThing,
    siteId: Int,
    interval: Interval,
    forecast: NetworkUsage? = null
): List<DomainUsage> {
    return map { it.toDomain(thing, siteId, interval, forecast) }
}

/**
 * Converts each cost in order. A failure on any one aborts the whole list.
 */
fun List<NetworkUsage.CostContainer>.networkUsageCostContainerListToDomain(
    thing: NetworkThing,
    timeStamp: String,
    interval: Interval
): List<DomainUsage.CostContainer> {
    return map { it.toDomain(thing, timeStamp, interval) }
}
