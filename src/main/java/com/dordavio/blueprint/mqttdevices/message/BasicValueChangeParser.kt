/*
 * Reads an integer value from a JSON event and posts it, with the topic suffix and extras, to a
 * BasicValueChange listener on the handler's thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.BasicValueChange

import org.json.JSONException
import org.json.JSONObject

/**
 * Basic Value Change Event Parser
 */
class BasicValueChangeParser(private val obj: JSONObject,
                             val topic: String,
                             private val handler: Handler,
                             val extras: DefaultHashMap<String, Any>,
                             private val listener: BasicValueChange?) : MessageParser(obj, topic, handler, extras) {

    @Throws(JSONException::class)
    override fun parse() {
        parseBasicValueChange()
    }

    /**
     * parses a basic value change event
     */
    @Throws(JSONException::class)
    private fun parseBasicValueChange() {
        // optString renders a JSON number as text, so {"value": 5} yields 5. A missing key yields
        // "-1", and non-numeric text makes parseInt throw NumberFormatException.
        val value = Integer.parseInt(obj.optString("value", "-1"))
        // A literal -1 is dropped the same way as a missing key, and nothing is posted.
        if (value == -1) return
        // The listener runs later on the handler's thread, and the posted block does nothing if
        // the listener is null.
        handler.post {
            listener?.onBasicValueChanged(MqttUtil.getEventTopicSuffix(topic), value, extras)
        }
    }


}
