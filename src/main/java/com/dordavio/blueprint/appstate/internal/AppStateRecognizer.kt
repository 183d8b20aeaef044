package com.dordavio.blueprint.appstate.internal

import com.dordavio.blueprint.appstate.constant.State
import com.dordavio.blueprint.appstate.interfaces.AppStateListener

interface AppStateRecognizer {

    /**
     * Listeners are told of each transition between foreground and background.
     */
    val state: State
    fun addListener(listener: AppStateListener)

    fun removeListener(listener: AppStateListener)

    fun start()

    fun stop()

    /**
     * Reset all internal state.  DO NOT CALL THIS unless you are using
     * a [AppStateRecognizer] as a singleton.
     */
    fun reset()

}
