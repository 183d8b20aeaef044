/*
 * The three connectivity kinds passed to NetworkConnectivityListener: cellular, Wi-Fi, none.
 */
package com.dordavio.blueprint.appstate.constant

enum class NetworkConnectivity {
    CELLULAR,
    WIFI,
    NO_CONNECTION
}
