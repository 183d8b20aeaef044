package com.dordavio.blueprint.appstate.monitor

import android.app.Application

import com.dordavio.blueprint.appstate.constant.NetworkConnectivity
import com.dordavio.blueprint.appstate.interfaces.NetworkConnectivityListener
import com.dordavio.blueprint.appstate.internal.InternalNetworkConnectivityRecognizer
import com.dordavio.blueprint.appstate.internal.NetworkConnectivityRecognizer

/**
 * [Singleton] Encapsulates Network connectivity triggered events.
 */
class NetworkConnectivityMonitor private constructor() {
    companion object {
        /**
         * Assigned only by create; every other companion method throws
         * UninitializedPropertyAccessException until create has run.
         */
        private lateinit var recognizer: NetworkConnectivityRecognizer
        /**
         * Public and writable, and none of the companion methods read it, so it stays null until
         * create runs or someone sets it.
         */
        @JvmStatic
        var instance: NetworkConnectivityMonitor? = null

        /**
         * Instantiation point. Creates singleton.
         *
         * @param app  the application class.
         *
         * @return [NetworkConnectivityMonitor] singleton
         */
        @JvmStatic
        fun create(app: Application) : NetworkConnectivityMonitor {

            // Calling create again swaps in a new recognizer and a new instance; the companion
            // methods then use only the new recognizer.
            recognizer = InternalNetworkConnectivityRecognizer(app)
            instance = NetworkConnectivityMonitor()
            return instance!!
        }

        /**
         * Starts the network connectivity monitoring process.
         */
        @JvmStatic
        fun start() {
            recognizer.start()
        }

        /**
         * Stops the network connectivity monitoring process.
         */
        @JvmStatic
        fun stop() {
            recognizer.stop()
        }

        /**
         * Adds an [NetworkConnectivityListener] to receive Network connectivity callbacks.
         *
         * @param listener  the [NetworkConnectivityListener] to add.
         */
        @JvmStatic
        fun addListener(listener: NetworkConnectivityListener) {
            recognizer.addListener(listener)
        }

        /**
         * Removes an [NetworkConnectivityListener] from receiving Network connectivity callbacks.
         *
         * @param listener  the [NetworkConnectivityListener] to remove.
         */
        @JvmStatic
        fun removeListener(listener: NetworkConnectivityListener) {
            recognizer.removeListener(listener)
        }

        /**
         * Helper method to determine if the app is currently using WiFi.
         *
         * @return true if using WiFi, false if not.
         */
        @JvmStatic
        fun isUsingWifi() : Boolean {
            // Each helper reads the connectivity on its own, so results from two helpers are not
            // one consistent reading if connectivity changes in between.
            return recognizer.connectivity == NetworkConnectivity.WIFI
        }

        /**
         * Helper method to determine if the app is currently using Cellular.
         *
         * @return true if using Cellular, false if not.
         */
        @JvmStatic
        fun isUsingCellular() : Boolean {
            return recognizer.connectivity == NetworkConnectivity.CELLULAR
        }

        /**
         * Helper method to determine if the app is currently without Network connection.
         *
         * @return true if device has no Network connection, false otherwise.
         */
        @JvmStatic
        fun hasNoConnection() : Boolean {
            // Any value other than NO_CONNECTION makes this false, whether or not it is WIFI or
            // CELLULAR.
            return recognizer.connectivity == NetworkConnectivity.NO_CONNECTION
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
