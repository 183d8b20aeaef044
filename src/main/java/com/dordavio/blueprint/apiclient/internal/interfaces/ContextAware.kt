/*
 * Declares an interface whose optional Android context defaults to null.
 */
package com.dordavio.blueprint.apiclient.internal.interfaces

import android.content.Context

internal interface ContextAware {

    val context: Context?
        get() = null

}
