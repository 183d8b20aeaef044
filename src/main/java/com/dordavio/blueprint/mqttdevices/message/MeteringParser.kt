/*
 * Turns electric metering messages into listener callbacks. Only instantaneous and summation
 * topics are handled; anything else is logged under the MQTT filter and dropped. The payload's
 * meter_type and scale codes are mapped through MeterType and Scale, and the reading plus a (type,
 * scale) pair is posted to the Handler's thread.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import androidx.core.util.Pair

import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.metering.MeterType
import com.dordavio.blueprint.mqtt.metering.Scale
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.ElectricMetering

import org.json.JSONObject

class MeteringParser(private val obj: JSONObject, private val topic: String, private val handler: Handler, private val extras: DefaultHashMap<String, Any>, private val listener: ElectricMetering?) : MessageParser(obj, topic, handler, extras) {

    override fun parse() {
        if (topic.contains("electric/instantaneous") || topic.contains("electric/summation")) {
            parseMeteringChange()
        } else {
            MeteringParser::class.java.simpleName.log("Metering:: parse: no handling for $topic", Logger.Filter.MQTT)
        }
    }

    private fun parseMeteringChange() {
        // Missing codes default to -1 before lookup, and a null type or scale stops the reading.
        val meterType = MeterType.byVal(obj.optInt("meter_type", -1))
        val scale = Scale.byVal(obj.optInt("scale", -1))
        // A missing scaled_value becomes -1.0 and is still forwarded, since no check on v follows.
        val v = obj.optDouble("scaled_value", -1.0)
        var meterExtras: Pair<MeterType, Scale>? = null

        // meterExtras is built for every electric reading with a known scale, but it is only used
        // when the scale is W or the reading is a summation (which the plug keeps in kWh).
        if (meterType != null && meterType == MeterType.ELECTRIC && scale != null) {
            meterExtras = Pair.create(meterType, scale)
            //watt-scaled readings and summations are forwarded
            if (scale == Scale.W || topic.contains("summation")) {

                handler.post {
                    listener?.let {
                        // The topic is checked again inside the runnable. For example, an
                        // .../electric/summation topic with any known scale goes to
                        // onSummationUpdated, and an .../electric/instantaneous topic with Scale.W
                        // goes to onDemandChange. An instantaneous topic with any other scale was
                        // already dropped above.
                        if (topic.contains(other = "summation")) {
                            listener.onSummationUpdated(MqttUtil.getEventTopicSuffix(topic), v, meterExtras, extras)
                        } else {
                            listener.onDemandChange(MqttUtil.getEventTopicSuffix(topic), v, meterExtras, extras)
                        }
                    }
                }
            }
        }
    }
}
