/*
 * Parses a door lock MQTT message. It reads lock_mode from the JSON, maps it to a LockMode, and on
 * the handler's thread calls onUnlock or onLock on the listener, passing the event topic suffix
 * and the extras.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqtt.messaging.MessageParser
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.device.interfaces.DoorLockOperationChange
import com.dordavio.blueprint.mqttdevices.zwave.bindings.door.LockMode

import org.json.JSONException
import org.json.JSONObject

class DoorLockOperation(private val obj: JSONObject, private val topic: String, private val handler: Handler,
                        private val extras: DefaultHashMap<String, Any>,
                        private val listener: DoorLockOperationChange?) : MessageParser(obj, topic, handler, extras) {

    @Throws(JSONException::class)
    override fun parse() {
        parseLockModeChange()
    }

    private fun parseLockModeChange() {
        // A missing lock_mode passes -1 to byVal. Any mode other than UNSECURED or SECURED
        // produces no callback.
        val mode = LockMode.byVal(obj.optInt("lock_mode", -1))
        // The mode is computed before posting, and the callback runs later on the handler's
        // thread. If the listener is null, nothing is called.
        handler.post {
            if (mode == LockMode.UNSECURED) {
                listener?.onUnlock(MqttUtil.getEventTopicSuffix(topic), extras)
            } else if (mode == LockMode.SECURED) {
                listener?.onLock(MqttUtil.getEventTopicSuffix(topic), extras)
            }
        }
    }
}
