package com.dordavio.blueprint.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Returns a new color that is darkened by [ratio].
 */
@ColorInt
fun Int.darken(ratio: Float): Int {
    // A ratio of 0 keeps this color and 1 gives black; alpha is blended too.
    return ColorUtils.blendARGB(this, Color.BLACK, ratio)
}

/**
 * Returns a new color that is lightened by [ratio].
 */
@ColorInt
fun Int.lighten(ratio: Float): Int {
    return ColorUtils.blendARGB(this, Color.WHITE, ratio)
}
