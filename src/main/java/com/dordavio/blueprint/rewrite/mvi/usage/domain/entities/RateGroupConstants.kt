/*
 * Gives names to the integer ids of the fixed, on-peak and off-peak rate groups.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain.entities

object RateGroupConstants {
    val ID_FIXED_RATES = 1
    val ID_ON_PEAK = 3
    val ID_OFF_PEAK = 4
}
