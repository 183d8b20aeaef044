/*
 * Holds one real-time reading: value, optional cost, timestamp and scale.
 */
package com.dordavio.blueprint.rewrite.widgets

data class RealTimeDataPoint(
    val value: Double,
    val cost: Double?,
    val timestamp: Long,
    val scale: Float = 0F
)
