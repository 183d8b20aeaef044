/*
 * Callbacks for a parameter configuration: start, completion with a JSON response, or error.
 */
package com.dordavio.blueprint.devices.ui.settings.device.sub

import org.json.JSONObject

interface OnConfigureParameterCallback {
    fun onError(error: Throwable)

    fun onStart()

    fun onComplete(response: JSONObject)
}
