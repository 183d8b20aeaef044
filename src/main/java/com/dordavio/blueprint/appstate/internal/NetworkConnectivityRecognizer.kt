/*
 * Declares the contract for watching network connectivity: a current value, listener registration
 * and a start/stop lifecycle. InternalNetworkConnectivityRecognizer implements it in this package.
 */
package com.dordavio.blueprint.appstate.internal

import com.dordavio.blueprint.appstate.constant.NetworkConnectivity
import com.dordavio.blueprint.appstate.interfaces.NetworkConnectivityListener

internal interface NetworkConnectivityRecognizer {

    /* --------------------------------------------------------------------------- */
    /* Properties */
    /* --------------------------------------------------------------------------- */

    val connectivity: NetworkConnectivity

    /* --------------------------------------------------------------------------- */
    /* Methods */
    /* --------------------------------------------------------------------------- */

    fun addListener(listener: NetworkConnectivityListener)

    fun removeListener(listener: NetworkConnectivityListener)

    fun start()

    fun stop()

    /**
     * In the implementation shown, reset() re-reads the network and notifies listeners.
     */
    fun reset()
}
