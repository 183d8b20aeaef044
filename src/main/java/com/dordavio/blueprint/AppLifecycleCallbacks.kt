package com.dordavio.blueprint

/**
 * Callbacks for the app as a whole going to the background or foreground, and for a launch that
 * ends signed in; each defaults to doing nothing.
 */
interface AppLifecycleCallbacks {
    fun onAppDidEnterBackground() {
    }

    fun onAppDidEnterForeground() {
    }

    fun onAppLaunchedLoggedIn() {
    }
}
