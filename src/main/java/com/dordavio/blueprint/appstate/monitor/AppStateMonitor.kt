package com.dordavio.blueprint.appstate.monitor

import android.app.Application

import com.dordavio.blueprint.appstate.constant.State
import com.dordavio.blueprint.appstate.interfaces.AppStateListener
import com.dordavio.blueprint.appstate.internal.AppStateRecognizer
import com.dordavio.blueprint.appstate.internal.InternalAppStateRecognizer

/**
 * [Singleton] Encapsulates Application lifecycle triggered events.
 */
open class AppStateMonitor private constructor() {
    companion object {
        /**
         * Assigned only by create; every other companion method throws
         * UninitializedPropertyAccessException until create has run.
         */
        private lateinit var recognizer: AppStateRecognizer
        /**
         * Public and writable, and none of the companion methods read it, so it stays null until
         * create runs or someone sets it.
         */
        @JvmStatic
        var instance: AppStateMonitor? = null

        /**
         * Instantiation point. Creates singleton.
         *
         * @param app  the application class.
         *
         * @return [AppStateMonitor] singleton
         */
        @JvmStatic
        fun create(app: Application) : AppStateMonitor {

            // Calling create again swaps in a new recognizer and a new instance; the companion
            // methods then use only the new recognizer.
            recognizer = InternalAppStateRecognizer(app)
            instance = AppStateMonitor()
            return instance!!
        }

        /**
         * Starts the app state monitoring process.
         */
        @JvmStatic
        fun start() {
            recognizer.start()
        }

        /**
         * Stops the app state monitoring process.
         */
        @JvmStatic
        fun stop() {
            recognizer.stop()
        }

        /**
         * Adds an [AppStateListener] to receive Application lifecycle callbacks.
         *
         * @param listener  the [AppStateListener] to add.
         */
        @JvmStatic
        fun addListener(listener: AppStateListener) {
            recognizer.addListener(listener)
        }

        /**
         * Removes an [AppStateListener] from receiving Application lifecycle callbacks.
         *
         * @param listener  the [AppStateListener] to remove.
         */
        @JvmStatic
        fun removeListener(listener: AppStateListener) {
            recognizer.removeListener(listener)
        }

        /**
         * Helper method to determine if the app is currently in the foreground.
         *
         * @return true if in foreground, false if not.
         */
        @JvmStatic
        fun isAppInForeground() : Boolean {
            // Each helper reads the state on its own, so calling both may see two different states
            // if the state changes in between.
            return recognizer.state == State.FOREGROUND
        }

        /**
         * Helper method to determine if the app is currently in the background.
         *
         * @return true if in background, false if not.
         */
        @JvmStatic
        fun isAppInBackground() : Boolean {
            return recognizer.state == State.BACKGROUND
        }

        /**
         * Resets the recognizer.
         */
        @JvmStatic
        fun reset() {
            recognizer.reset()
        }
    }
}
