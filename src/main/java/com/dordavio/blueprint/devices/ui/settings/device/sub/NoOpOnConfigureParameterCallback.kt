/*
 * Gives every callback an empty body, so subclasses override only the events they need.
 */
package com.dordavio.blueprint.devices.ui.settings.device.sub

import org.json.JSONObject

open class NoOpOnConfigureParameterCallback : OnConfigureParameterCallback {

    override fun onError(error: Throwable) {
    }

    override fun onStart() {
    }

    override fun onComplete(response: JSONObject) {
    }
}
