/*
 * Interface for types that expose an Android Context through a property.
 */
package com.dordavio.blueprint.extensions

import android.content.Context

interface ContextAware {
    val context: Context
}
