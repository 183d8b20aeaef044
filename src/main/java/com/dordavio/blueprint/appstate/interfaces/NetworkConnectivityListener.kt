/*
 * Callback that takes the new NetworkConnectivity value, which
 * CompositeNetworkConnectivityListener fans out to many listeners.
 */
package com.dordavio.blueprint.appstate.interfaces

import com.dordavio.blueprint.appstate.constant.NetworkConnectivity

interface NetworkConnectivityListener {
    fun onConnectivityChanged(connection: NetworkConnectivity)
}
