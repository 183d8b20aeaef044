/*
 * Per-device breakdown entry; getDisaggData reads only its value and min.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

data class BreakdownMqttUsage(
    val end: Long?,
    val start: Long?,
    val value: Double,
    val min: Double
)
