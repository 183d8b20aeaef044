/*
 * Adapts one lambda to Announcement: onAnnounce(func) stores it and replaces any earlier one, and
 * announcements that arrive before one is set are dropped.
 */
package com.dordavio.blueprint.mqtt.messaging

import com.dordavio.blueprint.mqtt.device.interfaces.Announcement
import org.json.JSONObject

class __Announcement: Announcement {

    private var _onAnnounce: ((JSONObject) -> Unit)? = null
    override fun onAnnounce(obj: JSONObject) {
        _onAnnounce?.invoke(obj)
    }

    fun onAnnounce(func: (JSONObject) -> Unit) {
        this._onAnnounce = func
    }
}
