package com.dordavio.blueprint.appstate.interfaces

/**
 * Neither callback has a default body, so both must be implemented.
 */
interface AppStateListener {

    /**
     * Called when the app enters the background.
     */
    fun onAppDidEnterBackground()

    /**
     * Called when the app enters the foreground.
     */
    fun onAppDidEnterForeground()
}
