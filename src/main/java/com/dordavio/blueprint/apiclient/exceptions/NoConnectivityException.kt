/*
 * An IOException subtype, so fromThrowable files it as NETWORK; the message falls back to a fixed
 * connectivity hint.
 */
package com.dordavio.blueprint.apiclient.exceptions

import java.io.IOException

class NoConnectivityException : IOException() {

    private var _message: String? = null

    override val message: String
        get() = _message ?: "No network available, please check your WiFi or Data connection"

}
