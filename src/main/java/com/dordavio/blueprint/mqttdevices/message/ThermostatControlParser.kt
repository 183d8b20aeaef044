/*
 * Turns thermostat MQTT messages into ThermostatControl callbacks by choosing a handler from
 * substrings in the topic, reading one or two fields from the JSON payload and posting the
 * callback to the given Handler. The JSON fields are read on the caller's thread inside parse,
 * while the topic suffix and the enum lookup are evaluated inside the posted runnable. Missing
 * numeric fields are detected with a -1 fallback, and such messages post nothing.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.ThermostatControl
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanState
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingState

import org.json.JSONObject

class ThermostatControlParser(private val obj: JSONObject, val topic: String, private val handler: Handler, val extras: DefaultHashMap<String, Any>,
                              private val listener: ThermostatControl?) : MessageParser(obj, topic, handler, extras) {

    /**
     * Branch order matters because every check is a substring test: "fan_mode" is tested before
     * "mode", or a fan mode topic would be read as an operating mode change. A topic containing
     * several keys takes the first matching branch, and a topic containing none is ignored.
     */
    public override fun parse() {
        if (topic.contains("setpoint")) {
            parseThermostatSetpointChange()
        } else if (topic.contains("operating_state")) {
            parseThermostatOperatingStateChange()
        } else if (topic.contains("fan_mode")) {
            parseThermostatFanModeChange()
        } else if (topic.contains("fan_state")) {
            parseThermostatFanStateChange()
        } else if (topic.contains("mode")) {
            parseThermostatOperatingModeChange()
        } else if (topic.contains("thermostat_hold")) {
            parseThermostatHoldChange()
        }
    }

    /**
     * Needs both scaled_value and scale. If either is absent, non-numeric or literally -1, nothing
     * is posted.
     */
    private fun parseThermostatSetpointChange() {
        val scaleValue = obj.optDouble("scaled_value", -1.0)
        val scale = obj.optInt("scale", -1)
        if (scaleValue != -1.0 && scale != -1) {
            handler.post {
                // Heat is tested before cool on the full topic. A setpoint topic containing
                // neither word still posts a runnable, but that runnable calls nothing.
                if (topic.contains("heat")) {
                    listener?.onHeatSetpointChanged(MqttUtil.getEventTopicSuffix(topic), scaleValue, scale, extras)
                } else if (topic.contains("cool")) {
                    listener?.onCoolSetpointChanged(MqttUtil.getEventTopicSuffix(topic), scaleValue, scale, extras)
                }
            }
        }
    }

    private fun parseThermostatOperatingModeChange() {
        val zwaveThermMode = obj.optInt("mode", -1)
        if (zwaveThermMode != -1) {
            // With a null listener, the safe call skips evaluating its arguments, so neither the
            // suffix nor OperatingMode.lookup runs.
            handler.post { listener?.onOperatingModeChanged(MqttUtil.getEventTopicSuffix(topic), OperatingMode.lookup(zwaveThermMode), extras) }
        }
    }

    private fun parseThermostatOperatingStateChange() {
        val zwaveThermState = obj.optInt("state", -1)
        if (zwaveThermState != -1) {
            handler.post { listener?.onOperatingStateChanged(MqttUtil.getEventTopicSuffix(topic), OperatingState.lookup(zwaveThermState), extras) }
        }
    }

    private fun parseThermostatFanModeChange() {
        // Reads the same "mode" key as the operating mode parser; only the topic branch decides
        // whether the value becomes a FanMode or an OperatingMode.
        val zwaveThermFanMode = obj.optInt("mode", -1)
        if (zwaveThermFanMode != -1) {
            handler.post { listener?.onFanModeChanged(MqttUtil.getEventTopicSuffix(topic), FanMode.lookup(zwaveThermFanMode), extras) }
        }
    }

    private fun parseThermostatFanStateChange() {
        // Shares the "state" key with the operating state parser; the topic branch alone selects
        // FanState over OperatingState.
        val zwaveThermFanState = obj.optInt("state", -1)
        if (zwaveThermFanState != -1) {
            handler.post { listener?.onFanStateChanged(MqttUtil.getEventTopicSuffix(topic), FanState.lookup(zwaveThermFanState), extras) }
        }
    }

    private fun parseThermostatHoldChange() {
        // Unlike the other parsers there is no sentinel: a missing or non-boolean hold reads as
        // false and is still posted as a hold change.
        val hold = obj.optBoolean("hold", false)
        handler.post { listener?.onHoldChanged(MqttUtil.getEventTopicSuffix(topic), hold, extras) }
    }
}
