/*
 * Live gas AMR reading, converted by Usage.fromGasAmrLiveData per message.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

data class GasAmrLiveUsage(
    val mode: Int,
    val rollover: Double,
    val usage: Double,
    val time: Long
)
