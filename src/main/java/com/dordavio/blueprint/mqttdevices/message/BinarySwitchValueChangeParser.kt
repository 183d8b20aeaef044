/*
 * Reads an integer switch value from a JSON event and posts it, with the topic suffix and extras,
 * to a BinarySwitchValueChange listener on the handler's thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.BinarySwitchValueChange

import org.json.JSONException
import org.json.JSONObject

/**
 * Binary Switch Value Change Event Parser
 */
class BinarySwitchValueChangeParser(private val obj: JSONObject,
                                    val topic: String,
                                    private val handler: Handler,
                                    val extras: DefaultHashMap<String, Any>,
                                    private val listener: BinarySwitchValueChange?) : MessageParser(obj, topic, handler, extras) {


    @Throws(JSONException::class)
    override fun parse() {
        parseBinarySwitchChange()
    }

    @Throws(JSONException::class)
    private fun parseBinarySwitchChange() {
        // A missing key parses to -1, and non-numeric text throws NumberFormatException before
        // anything is posted.
        val value = Integer.parseInt(obj.optString("value", "-1"))
        // The -1 check sits inside the posted block, so a message is posted even for a missing
        // value and is then discarded on the handler's thread.
        handler.post { if (value != -1) listener?.onBinaryValueChanged(MqttUtil.getEventTopicSuffix(topic), value, extras) }
    }
}
