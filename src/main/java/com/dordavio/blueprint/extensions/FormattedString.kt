/*
 * Binds a string or plurals resource id to Resources so it can be formatted by calling the object
 * like a function.
 */
package com.dordavio.blueprint.extensions

import android.content.res.Resources

class FormattedString(private val resources: Resources, private val resId: Int) {
    operator fun invoke(vararg values: Any): String {
        return resources.getString(resId, *values)
    }

    /**
     * Quantity selects only the plural form; no format arguments are applied.
     */
    operator fun invoke(quantity: Int): String {
        return resources.getQuantityString(resId, quantity)
    }

    /**
     * Quantity picks the plural form and values fill placeholders, so pass the count again if the
     * text shows it.
     */
    operator fun invoke(quantity: Int, vararg values: Any): String {
        return resources.getQuantityString(resId, quantity, *values)
    }
}
