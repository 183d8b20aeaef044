package com.dordavio.blueprint.rewrite.mvi.usage.data.entities

/**
 * a consolidated summary of data
 *
 * @property avg the average value of all data points during the interval
 * @property max the max value of all data points during the interval
 * @property min the min value of all data points during the interval
 * @property sum the total value of all data points during the interval
 */
data class NetworkSummary(
    val avg: Double,
    val max: Double,
    val min: Double,
    val sum: Double
)
