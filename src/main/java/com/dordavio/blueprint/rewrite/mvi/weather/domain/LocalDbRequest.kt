/*
 * Holds a start time and an end time as Long values.
 */
package com.dordavio.blueprint.rewrite.mvi.weather.domain

data class LocalDbRequest (
        val startTime: Long,
        val endTime: Long
)
