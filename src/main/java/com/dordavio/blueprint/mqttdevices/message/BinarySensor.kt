/*
 * Reads an integer sensor value from a JSON event and posts it, with the topic suffix and extras,
 * to a BinarySensorChange listener on the handler's thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.BinarySensorChange

import org.json.JSONException
import org.json.JSONObject

/**
 * Binary Sensor Parser
 */
class BinarySensor(private val obj: JSONObject,
                   val topic: String,
                   private val handler: Handler,
                   val extras: DefaultHashMap<String, Any>,
                   private val listener: BinarySensorChange?) : MessageParser(obj, topic, handler, extras) {


    @Throws(JSONException::class)
    override fun parse() {
        // Unlike the parseInt-based parsers, optInt falls back to -1 for a missing or non-numeric
        // value, so such events are dropped instead of throwing.
        val value = obj.optInt("value", -1)
        if (value == -1) return
        handler.post { listener?.onSensorChange(MqttUtil.getEventTopicSuffix(topic), value, extras) }
    }
}
