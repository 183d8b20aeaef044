/*
 * Builds help-center URLs from the API client's home host, adding a base help-center path and then
 * fixed topic segments for each property.
 */
package com.dordavio.blueprint.extensions

import com.dordavio.blueprint.network.PowerCore
import okhttp3.HttpUrl

val externalHelpCenter: HttpUrl
    get() {
        // Rebuilt on every read from the current host; the !! throws if that host string does not
        // parse as an HTTP URL.
        return HttpUrl.parse(PowerCore.apiClient().homeProfileHostName)!!
            .newBuilder()
            .addPathSegment(HELPCENTER_PATH)
            .addPathSegment("dtei")
            .build()
    }

/**
 * Appends getting-started/energy-bridge below the base help-center path.
 */
val helpCenterBridgeWhatIs: HttpUrl
    get() {
        return externalHelpCenter.newBuilder()
            .addPathSegment("getting-started")
            .addPathSegment("energy-bridge")
            .build()
    }

val helpCenterQRCode: HttpUrl
    get() {
        return externalHelpCenter.newBuilder()
            .addPathSegment("zwave-s2")
            .build()
    }

private const val HELPCENTER_PATH = "helpcenter"
