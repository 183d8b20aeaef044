/*
 * Colour, text and swatch-hiding flag for one key entry.
 */
package com.dordavio.blueprint.rewrite.widgets

import androidx.annotation.ColorInt

data class BarChartLabel(
    @ColorInt val color: Int,
    val label: String,
    val hideLegendColor: Boolean = false
)
