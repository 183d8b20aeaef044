/*
 * Reads a multilevel switch level from the value field. It posts the level with the topic suffix
 * and extras to the listener on the Handler's thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.MultiLevelSwitchValueChange

import org.json.JSONObject

class MultiLevelSwitchChangeParser(private val obj: JSONObject, val topic: String, private val handler: Handler, val extras: DefaultHashMap<String, Any>, private val listener: MultiLevelSwitchValueChange?) : MessageParser(obj, topic, handler, extras) {

    override fun parse() {
        parseMultiLevelSwitchChange()
    }

    private fun parseMultiLevelSwitchChange() {
        // value is read as a string and converted to Int. A missing key becomes "-1", which the
        // check below treats as no reading.
        val v = obj.optString("value", "-1").toInt();
        if (v != -1) {
            handler.post { listener?.onMultiLevelSwitchValueChanged(MqttUtil.getEventTopicSuffix(topic), v, extras) }
        }
    }
}
