/*
 * Routes a gas AMR MQTT message by topic substring to one of three readers. Each reader pulls one
 * field from the JSON payload and posts a listener callback to the Handler's thread. The first
 * matching branch wins, and topics that match none are ignored.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.metering.DataMode
import com.dordavio.blueprint.mqttdevices.device.interfaces.GasAmrListener

import org.json.JSONObject

class GasAmrParser(private val obj: JSONObject, private val topic: String, private val handler: Handler, private val extras: DefaultHashMap<String, Any>, private val listener: GasAmrListener?) : MessageParser(obj, topic, handler, extras) {

    override fun parse() {
        when {
            topic.contains("sync/status") -> {
                parseSyncStatus()
            }
            topic.contains("meter/gas") -> {
                parseUsageEvent()
            }
            topic.contains("/rssi") -> {
                parseRssi()
            }
        }
    }

    private fun parseUsageEvent() {
        // A missing mode falls back to -1 before DataMode.lookup, and a null result drops the
        // event.
        val mode = DataMode.lookup(obj.optInt("mode", -1))
        // optDouble without a fallback yields NaN when usage is absent or not numeric, and the
        // check below filters that out.
        val amrUsage = obj.optDouble("usage")

        if (mode != null && !amrUsage.isNaN()) {
            handler.post { listener?.onUsageEvent(mode, amrUsage) }
        }
    }

    private fun parseSyncStatus() {
        // Unlike the other readers, this one always posts; a missing status arrives as 0.
        val status = obj.optInt("status", 0)

        handler.post { listener?.onSyncStatusChanged(status) }
    }

    private fun parseRssi() {
        // Integer.MIN_VALUE marks a missing rssi, so the callback is skipped for it.
        val rssi = obj.optInt("rssi", Integer.MIN_VALUE)

        if (rssi != Integer.MIN_VALUE) {
            handler.post { listener?.onRssiChanged(rssi) }
        }
    }
}
