/*
 * Dispatches multilevel sensor messages to temperature, humidity, luminance or UV readers by topic
 * substring. The substrings are checked in that order, so the first match wins, and other topics
 * are ignored. Each reader takes scaled_value from the JSON, using -1.0 as its missing-value
 * marker. It then posts the value, the topic suffix and extras to the listener on the Handler's
 * thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.MultiLevelSensorChange

import org.json.JSONObject

class MultiLevelSensorParser(private val obj: JSONObject, val topic: String, private val handler: Handler, val extras: DefaultHashMap<String, Any>, private val listener: MultiLevelSensorChange?) : MessageParser(obj, topic, handler, extras) {

    override fun parse() {
        when {
            topic.contains(other = "temperature") -> {
                parseAmbientTemperatureChange()
            }
            topic.contains(other = "humidity") -> {
                parseHumidityChange()
            }
            topic.contains(other = "luminance") -> {
                parseLuminanceChange()
            }
            // A topic containing "uv" lands here only if none of the three earlier words appear in
            // it.
            topic.contains(other = "uv") -> {
                parseUvChange()
            }
        }
    }

    private fun parseAmbientTemperatureChange() {
        val temp = obj.optDouble("scaled_value", -1.0);
        val scale = obj.optInt("scale", -1);
        // Temperature needs both fields present, so a reading without a scale is dropped, unlike
        // luminance and UV.
        if (temp != -1.0 && scale != -1) {
            handler.post { listener?.onAmbientTemperatureChanged(MqttUtil.getEventTopicSuffix(topic), temp, scale, extras) }
        }
    }

    private fun parseHumidityChange() {
        val humidity = obj.optDouble("scaled_value", -1.0);
        if (humidity != -1.0) {
            handler.post { listener?.onHumidityChanged(MqttUtil.getEventTopicSuffix(topic), humidity, extras) }
        }
    }

    private fun parseLuminanceChange() {
        val value = obj.optDouble("scaled_value", -1.0);
        // scale is forwarded even when it is the -1 fallback; only the value gates the callback.
        val scale = obj.optInt("scale", -1);
        if (value != -1.0) {
            handler.post { listener?.onLuminanceChanged(MqttUtil.getEventTopicSuffix(topic), value, scale, extras) }
        }
    }

    private fun parseUvChange() {
        val value = obj.optDouble("scaled_value", -1.0);
        val scale = obj.optInt("scale", -1);
        if (value != -1.0) {
            handler.post { listener?.onUvChanged(MqttUtil.getEventTopicSuffix(topic), value, scale, extras) }
        }
    }
}
