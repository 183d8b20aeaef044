/*
 * Forwards every message as a hail without reading any payload field. The listener gets the topic
 * suffix from MqttUtil plus the extras map, posted to the Handler's thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.Hail

import org.json.JSONObject

class HailParser(private val obj: JSONObject, val topic: String, private val handler: Handler, val extras: DefaultHashMap<String, Any>, private val listener: Hail?) : MessageParser(obj, topic, handler, extras) {

    override fun parse() {
        parseHail()
    }

    private fun parseHail() {
        handler.post { listener?.onHail(MqttUtil.getEventTopicSuffix(topic), extras) }
    }
}
