/*
 * Tracks the device's network type as WIFI, CELLULAR or NO_CONNECTION and tells listeners each
 * time it is re-read. start() reads the current network once and then registers for connectivity
 * broadcasts. Each broadcast calls update(), the single path that sets connectivity and notifies
 * compositeListener. The state, the listener set and the receiver live in the companion, so all
 * instances share them.
 */
package com.dordavio.blueprint.appstate.internal

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Log
import com.dordavio.blueprint.appstate.constant.NetworkConnectivity

internal class InternalNetworkConnectivityRecognizer(var app: Application) : com.dordavio.blueprint.appstate.internal.NetworkConnectivityRecognizer {

    companion object {

        private var isRunning = false
        private val compositeListener = CompositeNetworkConnectivityListener()
        private val connectivityBroadcastReceiver = ConnectivityBroadcastReceiver()

        private var connectivity = NetworkConnectivity.NO_CONNECTION
            private set

        private fun isUsingCellular() = (connectivity == NetworkConnectivity.CELLULAR)

        private fun isUsingWifi() = (connectivity == NetworkConnectivity.WIFI)

        /**
         * Each transition notifies even if connectivity already had that value, so listeners can
         * receive the same value repeatedly.
         */
        private fun onAppChangeToCellular() {
            connectivity = NetworkConnectivity.CELLULAR
            compositeListener.onConnectivityChanged(NetworkConnectivity.CELLULAR)
        }

        private fun onAppChangeToWifi() {
            connectivity = NetworkConnectivity.WIFI
            compositeListener.onConnectivityChanged(NetworkConnectivity.WIFI)
        }

        private fun onAppLoseConnection() {
            connectivity = NetworkConnectivity.NO_CONNECTION
            compositeListener.onConnectivityChanged(NetworkConnectivity.NO_CONNECTION)
        }

        /**
         * Examples: an active TYPE_WIFI network gives WIFI. No active network gives a null type
         * and a non-true isConnected, so NO_CONNECTION. A connected network of any other type
         * leaves connectivity unchanged and notifies nobody.
         */
        private fun update(ctx: Context) {

            val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

            when (connectivityManager?.activeNetworkInfo?.type) {

                ConnectivityManager.TYPE_WIFI -> onAppChangeToWifi()

                ConnectivityManager.TYPE_MOBILE -> onAppChangeToCellular()

                else -> if (connectivityManager?.activeNetworkInfo?.isConnected != true) onAppLoseConnection()
            }
        }

        private class ConnectivityBroadcastReceiver : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {

                // A null context throws here.
                update(context!!)
            }
        }
    }

    override fun addListener(listener: com.dordavio.blueprint.appstate.interfaces.NetworkConnectivityListener) {

        compositeListener.addListener(listener)
    }

    override fun removeListener(listener: com.dordavio.blueprint.appstate.interfaces.NetworkConnectivityListener) {

        compositeListener.removeListener(listener)
    }

    override fun start() {

        isRunning = true

        // Reads the network before registering, so connectivity and listeners have a value without
        // waiting for a broadcast.
        update(app)

        app.registerReceiver(connectivityBroadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun stop() {

        // Same guard as the app-state recognizer: unregistering a receiver that is not registered
        // would throw.
        if (!isRunning) {

            Log.w(TAG, "Attempted to stop already stopped NetworkConnectivityMonitor. Ignoring this call.")
            return
        }

        app.unregisterReceiver(connectivityBroadcastReceiver)

        isRunning = false
    }

    /**
     * The Companion prefix is needed because this property has the same name as the companion
     * field.
     */
    override val connectivity: NetworkConnectivity
        get() = Companion.connectivity

    /**
     * Re-reads the network and notifies listeners, whereas the app-state reset only clears state.
     */
    override fun reset() = update(app)
}
