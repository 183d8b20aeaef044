/*
 * Bundles a start epoch time, an end epoch time and an Interval into one weather usage request.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

data class WeatherUsageRequest(
    val startTimeEpoch: Long,
    val endTimeEpoch: Long,
    val interval: Interval
)
