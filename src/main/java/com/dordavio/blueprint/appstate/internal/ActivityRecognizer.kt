package com.dordavio.blueprint.appstate.internal

import android.app.Activity
import com.dordavio.blueprint.appstate.interfaces.ActivityListener

interface ActivityRecognizer {

    /**
     * Null when no activity is known, for example before any has started.
     */
    val currentActivity: Activity?

    fun addListener(listener: ActivityListener)

    fun removeListener(listener: ActivityListener)

    fun start()

    fun stop()

    /**
     * Reset all internal state.  DO NOT CALL THIS unless you are using
     * a [ActivityRecognizer] as a singleton.
     */

    fun reset()
}
