/*
 * Instantaneous demand reading, converted by Usage.fromHeartBeat for each message.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

data class HeartBeatUsage(
    val time: Long,
    val demand: Double
)
