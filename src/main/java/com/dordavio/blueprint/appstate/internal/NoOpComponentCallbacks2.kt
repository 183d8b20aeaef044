/*
 * Empty ComponentCallbacks2 implementation that lets subclasses like UiHiddenCallback override
 * only onTrimMemory.
 */
package com.dordavio.blueprint.appstate.internal

import android.content.ComponentCallbacks2
import android.content.res.Configuration

internal open class NoOpComponentCallbacks2 : ComponentCallbacks2 {

    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun onTrimMemory(level: Int) {}

    override fun onLowMemory() {}
}
