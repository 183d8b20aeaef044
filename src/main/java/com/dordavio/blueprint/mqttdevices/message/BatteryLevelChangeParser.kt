/*
 * Turns a battery JSON event into a BatteryState and posts it, with the topic suffix and extras,
 * to a BatteryLevelChange listener on the handler's thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.BatteryLevelChange
import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState

import org.json.JSONException
import org.json.JSONObject

/**
 * Battery Level Change Event Parser
 */
class BatteryLevelChangeParser(private val obj: JSONObject,
                               val topic: String,
                               private val handler: Handler,
                               val extras: DefaultHashMap<String, Any>,
                               private val listener: BatteryLevelChange?) : MessageParser(obj, topic, handler, extras) {

    @Throws(JSONException::class)
    override fun parse() {
        // Topics without "battery_level" are ignored, so such a message posts nothing.
        if (topic.contains("battery_level")) parseBatteryLevelChange()
    }

    /**
     * parses a battery level change event and calls onBatteryLevelChanged
     */
    @Throws(JSONException::class)
    private fun parseBatteryLevelChange() {
        val isLow = obj.optBoolean("low_warning", false)
        // A missing level becomes -1. Any negative level is dropped, but 0 is kept. For example,
        // {"level": 80, "low_warning": true} yields BatteryState(80, true), and an absent
        // low_warning means false.
        val level = obj.optInt("level", -1)
        if (level < 0) return
        val battery = BatteryState(level, isLow)
        // The listener is called on the handler's thread and is skipped if it is null.
        handler.post { listener?.onBatteryLevelChanged(
                MqttUtil.getEventTopicSuffix(topic), battery, extras) }
    }


}
