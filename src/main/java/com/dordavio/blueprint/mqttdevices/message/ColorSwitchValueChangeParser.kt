/*
 * Has the same constructor shape as the other parsers, for a ColorSwitchValueChange listener, but
 * parsing reads no fields, posts nothing to the handler and never calls the listener.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqttdevices.device.interfaces.ColorSwitchValueChange

import org.json.JSONException
import org.json.JSONObject

/**
 * Color Switch Value Change Event Parser
 */
class ColorSwitchValueChangeParser(private val obj: JSONObject,
                                   val topic: String,
                                   private val handler: Handler,
                                   val extras: DefaultHashMap<String, Any>,
                                   private val listener: ColorSwitchValueChange?) : MessageParser(obj, topic, handler, extras) {

    @Throws(JSONException::class)
    override fun parse() {
        parseColorSwitch()
    }

    /**
     * The body is empty, so obj is left unread and this returns without throwing.
     */
    @Throws(JSONException::class)
    private fun parseColorSwitch() {
    }
}
