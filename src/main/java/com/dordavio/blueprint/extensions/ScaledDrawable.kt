package com.dordavio.blueprint.extensions

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

/**
 * A convenience class for getting scaled drawables from the Android resource manager
 *
 * This class helps to make resource ID passing a bit more convenient as it's intent is to be
 * declared as a variable and then, when it's time to use it, supply a density to it
 */
class ScaledDrawable(private val resources: Resources, private val resId: Int, private val theme: Resources.Theme) {
    operator fun invoke(density: Int): Drawable {
        // The !! turns a null result into a NullPointerException, so callers always get a non-null
        // Drawable.
        return ResourcesCompat.getDrawableForDensity(resources, resId, density, theme)!!
    }
}
