/*
 * Relays each connectivity change to every registered NetworkConnectivityListener, in order.
 */
package com.dordavio.blueprint.appstate.internal

import com.dordavio.blueprint.appstate.constant.NetworkConnectivity
import com.dordavio.blueprint.appstate.interfaces.NetworkConnectivityListener
import java.util.concurrent.CopyOnWriteArrayList

internal class CompositeNetworkConnectivityListener : NetworkConnectivityListener  {

    /**
     * A dispatch iterates a snapshot of this copy-on-write list, so an add or remove made during
     * it takes effect from the next change.
     */
    private var listeners = CopyOnWriteArrayList<NetworkConnectivityListener>()


    override fun onConnectivityChanged(connection: NetworkConnectivity) {
        listeners.forEach { it.onConnectivityChanged(connection) }
    }


    fun addListener(listener: NetworkConnectivityListener) {
        // Duplicates by equals are ignored.
        listeners.addIfAbsent(listener)
    }


    fun removeListener(listener: NetworkConnectivityListener) {
        listeners.remove(listener)
    }

}
