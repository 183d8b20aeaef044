/*
 * Carries two Float scale factors, one for average high and one for average low.
 */
package com.dordavio.blueprint.rewrite.widgets

data class BarWeather(
    val averageHighScaleFactor: Float,
    val averageLowScaleFactor: Float
)
