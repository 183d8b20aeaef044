/*
 * Routes incoming MQTT messages about devices to per-device listeners held by DeviceMqttManager.
 * handleMessageEvent reads the device UUID from the topic, parses the JSON payload, builds one
 * extras map and passes both to a subtype-specific handler object whose parseSubtype does the
 * rest. After any matched subtype it sends message 1010 carrying that UUID.
 * handleNetworkStateChange and handleHaDeviceResponse feed the shared network-state listener, the
 * second choosing a callback from the topic segment after ha_device. handleDemandResponse decodes
 * enlistments or an error code, passes the request number to an optional callback at once, and
 * posts listener calls to the given Handler.
 */
package com.dordavio.mqtt.message

import android.os.Bundle
import android.os.Handler
import com.google.gson.Gson
import com.dordavio.AppLogger
import com.dordavio.commonbits.messaging.DelayedMessenger
import com.dordavio.commonbits.utils.DefaultHashMap
import com.dordavio.commonbits.utils.JsonConverter
import com.dordavio.commonbits.utils.RegexPatterns
import com.dordavio.logging.LogLevel
import com.dordavio.logging.Logs
import com.dordavio.mqtt.demandresponse.Enlistment
import com.dordavio.mqtt.demandresponse.Error
import com.dordavio.mqtt.device.interfaces.COAlarmNotification
import com.dordavio.mqtt.device.interfaces.SecurityAccessEntryAlarmNotification
import com.dordavio.mqtt.device.interfaces.SecurityMotionAlarmNotification
import com.dordavio.mqtt.device.interfaces.SmokeAlarmNotification
import com.dordavio.mqtt.device.interfaces.WaterAlarmNotification
import com.dordavio.mqtt.util.topicSubtype
import java.util.UUID
import org.eclipse.paho.client.mqttv3.internal.wire.MqttReceivedMessage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import rx.functions.Action1

class DeviceMessageHandler {

    companion object {

        /**
         * Dispatches one device message. Only JSONException is caught here, and it is caught after
         * the topic checks have passed. A payload that is not a JSON object is therefore printed
         * and dropped. No handler runs and no 1010 message is sent for it.
         */
        @JvmStatic
        fun handleMessageEvent(handler: Handler, topic: String, mqttMessage: MqttReceivedMessage) {
            try {
                // dropLastWhile removes trailing empty segments, so a topic ending in "/" yields
                // the same array as one without it; empty segments in the middle stay and still
                // count as positions.
                val topicSegments = topic.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Only the first "ha_device" segment counts. If none is present, the UUID is
                // assumed to be at index 4, for example in "a/b/c/d/<uuid>/x".
                var haDeviceIndex = 3 // default position of ha_device in the topic
                for (i in topicSegments.indices) {
                    val segment = topicSegments[i]
                    if (segment == "ha_device") {
                        haDeviceIndex = i
                        break
                    }
                }
                // Example: with "user/site/x/ha_device/<uuid>/binary_switch" the loop stops at 3,
                // so uuidIndex is 4.
                val uuidIndex = haDeviceIndex + 1
                val deviceUuidStr = topicSegments[uuidIndex]
                // A segment with no UUID match ends the call silently: nothing is logged and no
                // 1010 message is sent.
                if (RegexPatterns.findMatches(RegexPatterns.UUID_PATTERN, deviceUuidStr).isEmpty()) {
                    // the segment after ha_device is not a uuid
                    return
                }
                val deviceUuid = UUID.fromString(topicSegments[uuidIndex])
                // The payload bytes are decoded with the platform default charset.
                val payload = String(mqttMessage.payload)
                val messageObject = JSONObject(payload)
                // Built once and handed to whichever handler is chosen, so every handler sees the
                // same rssi, timestamp and fromState entries.
                val extras = createExtrasDict(messageObject)
                // Dispatch uses the topicSubtype result, not the segments found above; the UUID
                // position and the subtype are worked out independently.
                val subtype = topic.topicSubtype()
                // Stays true for every listed subtype, even when no listener is registered for the
                // device, so the 1010 message is sent regardless of whether any listener received
                // the update.
                var handled = true
                when (subtype) {
                    "binary_switch" -> {
                        // Each lookup is keyed by the device UUID and may return null; the
                        // handlers in this group get the possibly-null listener and decide for
                        // themselves what to do without one.
                        val sensorSwitchListener = DeviceMqttManager.getInstance().binarySwitchChangedMap[deviceUuid]
                        BinarySwitchHandler(messageObject, topic, handler, extras, sensorSwitchListener).parseSubtype()
                    }
                    "battery_level" -> {
                        val batteryListener = DeviceMqttManager.getInstance().batteryLevelMap[deviceUuid]
                        BatteryLevelHandler(messageObject, topic, handler, extras, batteryListener).parseSubtype()
                    }
                    "basic.set" -> {
                        val basicValueListener = DeviceMqttManager.getInstance().basicValueChangedMap[deviceUuid]
                        BasicValueHandler(messageObject, topic, handler, extras, basicValueListener).parseSubtype()
                    }
                    "multilevel_switch" -> {
                        val msListener = DeviceMqttManager.getInstance().multiLevelSwitchChangedMap[deviceUuid]
                        MultiLevelSwitchHandler(messageObject, topic, handler, extras, msListener).parseSubtype()
                    }
                    "binary_sensor" -> {
                        val bsListener = DeviceMqttManager.getInstance().binarySensorChangeMap[deviceUuid]
                        BinarySensorHandler(messageObject, topic, handler, extras, bsListener).parseSubtype()
                    }
                    "door_lock.operation" -> {
                        val dlListener = DeviceMqttManager.getInstance().doorLockChangeMap[deviceUuid]
                        DoorLockHandler(messageObject, topic, handler, extras, dlListener).parseSubtype()
                    }
                    "hail" -> {
                        val hailListener = DeviceMqttManager.getInstance().hailMap[deviceUuid]
                        HailHandler(messageObject, topic, handler, extras, hailListener).parseSubtype()
                    }

                    // Notifications
                    "notification.unsupported" -> {
                        // Unlike the other cases, a missing listener is logged as an error here
                        // rather than being passed on or silently skipped.
                        val unsupportedListener = DeviceMqttManager.getInstance().unsupportedNotificationMap[deviceUuid]
                        if (unsupportedListener != null) {
                            UnsupportedNotificationHandler(messageObject, topic, handler, extras, unsupportedListener).parseSubtype()
                        } else {
                            AppLogger.log(DeviceMessageHandler::class.java.simpleName, "Unable to map uuid to notification listener for unsupported notification", Logs.Category.MQTT, LogLevel.ERROR)
                        }
                    }

                    "multilevel_sensor.temperature",
                    "multilevel_sensor.temperature.c",
                    "multilevel_sensor.temperature.f",
                    "multilevel_sensor.humidity",
                    "multilevel_sensor.luminance",
                    "multilevel_sensor.uv" -> {                         // These 6 topics map to a MultiLevelSensorChange listener
                        // All six temperature, humidity, luminance and uv variants share one
                        // listener map; the handler receives the full topic, which is what tells
                        // the variants apart.
                        val msCListener = DeviceMqttManager.getInstance().multiLevelSensorChangeMap[deviceUuid]
                        MultiLevelSensorHandler(messageObject, topic, handler, extras, msCListener).parseSubtype()
                    }

                    "thermostat_setpoint.cool",
                    "thermostat_fan_mode",
                    "thermostat_setpoint.heat",
                    "thermostat_operating_state",
                    "thermostat_mode",
                    "thermostat_hold" -> {
                        val thermListener = DeviceMqttManager.getInstance().thermostatControlMap[deviceUuid]
                        ThermostatHandler(messageObject, topic, handler, extras, thermListener).parseSubtype()
                    }

                    "meter.gas" -> {
                        // Not keyed by device UUID: a single gas listener serves every device, and
                        // the rssi and sync.status cases below reuse it.
                        val gasAmrListener = DeviceMqttManager.getInstance().gasAmrListener
                        GasAmrHandler(messageObject, topic, handler, extras, gasAmrListener).parseSubtype()
                    }

                    "rssi",
                    "sync.status" -> {                                  // These 2 topics map to a GasAmrListener listener
                        val gasAmrListener = DeviceMqttManager.getInstance().gasAmrListener
                        GasAmrHandler(messageObject, topic, handler, extras, gasAmrListener).parseSubtype()
                    }

                    "notification.water_alarm.drop_detected",
                    "notification.water_alarm.leak_detected",
                    "notification.water_alarm.level_drop_detected" -> {
                        // These 3 topics map to a WaterAlarmNotification listener
                        val waterListener = DeviceMqttManager.getInstance().waterAlarmMap[deviceUuid] as? WaterAlarmNotification
                        // The as? cast yields null both when nothing is registered and when the
                        // stored object has another type; in either case no handler is built, but
                        // handled stays true.
                        if (waterListener != null) WaterAlarmHandler(messageObject, topic, handler, extras, waterListener).parseSubtype()
                    }

                    "notification.smoke_alarm.inactive" -> {
                        val smokeAlarmListener = DeviceMqttManager.getInstance().smokeAlarmMap[deviceUuid] as? SmokeAlarmNotification
                        if (smokeAlarmListener != null) SmokeAlarmHandler(messageObject, topic, handler, extras, smokeAlarmListener).parseSubtype()
                    }

                    "notification.smoke_alarm.detected.idle", "notification.smoke_alarm.detected" -> {
                        val smokeAlarmListener = DeviceMqttManager.getInstance().smokeAlarmMap[deviceUuid] as? SmokeAlarmNotification
                        if (smokeAlarmListener != null) SmokeAlarmHandler(messageObject, topic, handler, extras, smokeAlarmListener).parseSubtype()
                    }

                    "notification.co_alarm.inactive" -> {
                        val coAlarmListener = DeviceMqttManager.getInstance().coAlarmMap[deviceUuid] as? COAlarmNotification
                        if (coAlarmListener != null) CoAlarmHandler(messageObject, topic, handler, extras, coAlarmListener).parseSubtype()
                    }

                    "notification.security.inactive", "notification.security.motion" -> {
                        // The inactive and motion subtypes share this branch; the .idle case below
                        // does the same work separately.
                        val secNotListener = DeviceMqttManager.getInstance().securityAlertMap[deviceUuid] as? SecurityMotionAlarmNotification
                        if (secNotListener != null) SecurityMotionHandler(messageObject, topic, handler, extras, secNotListener).parseSubtype()
                    }

                    "notification.security.motion.idle" -> {
                        val secNotListener = DeviceMqttManager.getInstance().securityAlertMap[deviceUuid] as? SecurityMotionAlarmNotification
                        if (secNotListener != null) SecurityMotionHandler(messageObject, topic, handler, extras, secNotListener).parseSubtype()
                    }

                    "notification.access.entry.closed",
                    "security.access.entry.closed" -> {
                        // Both the notification. and security. forms of the closed and open events
                        // go to the same access-entry listener map.
                        val secEntryListener = DeviceMqttManager.getInstance().securityAccessEntryAlarmMap[deviceUuid] as? SecurityAccessEntryAlarmNotification
                        if (secEntryListener != null) SecurityAccessEntryHandler(messageObject, topic, handler, extras, secEntryListener).parseSubtype()
                    }

                    "notification.access.entry.open",
                    "security.access.entry.open" -> {
                        val secEntryListener = DeviceMqttManager.getInstance().securityAccessEntryAlarmMap[deviceUuid] as? SecurityAccessEntryAlarmNotification
                        if (secEntryListener != null) SecurityAccessEntryHandler(messageObject, topic, handler, extras, secEntryListener).parseSubtype()
                    }

                    "color_switch" -> {
                        val colorSwitchListener = DeviceMqttManager.getInstance().colorSwitchMap[deviceUuid]
                        ColorSwitchHandler(messageObject, topic, handler, extras, colorSwitchListener).parseSubtype()
                    }

                    "meter.electric.instantaneous",
                    "meter.electric.summation" -> {
                        // Instantaneous and summation readings share one handler, which gets the
                        // full topic to tell them apart.
                        val electricMeteringListener = DeviceMqttManager.getInstance().meteringMap[deviceUuid]
                        ElectricMeteringHandler(messageObject, topic, handler, extras, electricMeteringListener).parseSubtype()
                    }

                    "notification.co_alarm.detected.idle",
                    "notification.co_alarm.detected" -> {
                        val coAlarmListener = DeviceMqttManager.getInstance().coAlarmMap[deviceUuid] as? COAlarmNotification
                        if (coAlarmListener != null) CoAlarmHandler(messageObject, topic, handler, extras, coAlarmListener).parseSubtype()
                    }
                    else -> handled = false
                }
                // An unmatched subtype is logged only when mqttMessage.isRetained is false; otherwise it
                // is skipped silently.
                if (!handled && !mqttMessage.isRetained) {
                    AppLogger.log(DeviceMessageHandler::class.java.simpleName, "No handling for $topic", Logs.Category.MQTT, LogLevel.ERROR)
                }
                // Sent after dispatch returns, so a handler that posts work to the Handler may
                // still be pending when this message goes out.
                if (handled) {
                    val bundle = Bundle()
                    bundle.putSerializable("device_updated_uuid", deviceUuid)
                    // The bundle's only entry is the device UUID under "device_updated_uuid".
                    DelayedMessenger.sendMessage(1010, bundle)
                }
            } catch (e: JSONException) {
                // Reached only for JSON errors thrown by the calls in the try block; other
                // exception types are not caught here.
                e.printStackTrace()
            }
        }

        /**
         * Has no try block, so a payload that is not a JSON object throws JSONException to the
         * caller. The handler gets null extras and the one shared network-state listener, whether
         * or not it is set.
         */
        @JvmStatic
        fun handleNetworkStateChange(handler: Handler, topic: String, mqttMessage: MqttReceivedMessage) {
            val payload = String(mqttMessage.payload)
            val messageObject = JSONObject(payload)
            val networkStateListener = DeviceMqttManager.getInstance().networkStateChangeListener
            NetworkStateHandler(messageObject, topic, handler, null, networkStateListener).parseSubtype()
        }

        /**
         * Flags chosen from the topic decide which listener method each enlistment gets. In the
         * posted runnable error wins over revert, revert over cancel, and otherwise
         * onDeviceEnlisted is called. The callback runs synchronously on the calling thread before
         * any listener call, which happens later on the Handler's thread.
         */
        @JvmStatic
        fun handleDemandResponse(handler: Handler, topic: String, mqttMessage: MqttReceivedMessage, callback: Action1<Int>? = null) {
            var isReverted = false
            var isCanceled = false
            var isError = false
            var drError: Error? = null
            val enlistments = arrayListOf<Enlistment>()


            // Plain substring checks: "enlistment_event" also contains "event", and it is tested
            // before "revert", so a topic containing both takes the enlistment path. An "event"
            // topic containing neither adds nothing.
            if (topic.contains("event")) {
                if (topic.contains("enlistment_event")) {
                    val gson = Gson()
                    val enlistmentJson = String(mqttMessage.payload)
                    // Gson fills Enlistment straight from the raw payload text, with no org.json
                    // step in between.
                    val enlistment = gson.fromJson(enlistmentJson, Enlistment::class.java)
                    // Only "user_cancelled" sets the cancel flag. "expired" and every state not
                    // listed, including a null state, set the revert flag. The other four listed
                    // states leave both flags false, so the enlistment is reported as enlisted.
                    val state = enlistment.state  // TODO Change to when
                    if ("expired" == state) {
                        isReverted = true
                    } else if ("pending" == state) {
                        // no action for this state
                    } else if ("idle" == state) {
                        // no action for this state
                    } else if ("operational_strategy" == state) {
                        // no action for this state
                    } else if ("running" == state) {
                        // no action for this state
                    } else if ("user_cancelled" == state) {
                        isCanceled = true
                    } else {
                        isReverted = true
                    }
                    enlistments.add(enlistment)
                } else if (topic.contains("revert")) {
                    val gson = Gson()
                    // A revert topic always reports its single enlistment through onRevert,
                    // whatever state it contains.
                    enlistments.add(gson.fromJson(String(mqttMessage.payload), Enlistment::class.java))
                    isReverted = true
                }
            } else {
                // Non-event topics carry a request number and are either a response holding an
                // array of enlistments or an error object.
                if (topic.contains("response")) {
                    val messageJson = String(mqttMessage.payload)
                    val enlistmentsArray = JSONArray(messageJson)
                    // An empty array gives the range 0..-1, which has no elements, so no
                    // enlistments are added.
                    for (i in 0..enlistmentsArray.length() - 1) {
                        // Each element is converted with JsonConverter before Gson reads it,
                        // unlike the event path, which gives Gson the payload text directly.
                        val enrollment = JsonConverter.convertToGson(enlistmentsArray.getJSONObject(i))
                        enlistments.add(Gson().fromJson(enrollment, Enlistment::class.java))
                    }
                } else {
                    val errorMessageJson = String(mqttMessage.payload)
                    val errorJsonObject = JSONObject(errorMessageJson)
                    isError = true
                    // getInt throws JSONException if error_code is missing or not numeric; nothing
                    // in this method catches it.
                    drError = Error.lookup(errorJsonObject.getInt("error_code"))
                }
                // The request id is everything after the last "-", so ".../response-42" yields
                // 42. If the topic has no "-", the whole topic is parsed and NumberFormatException
                // is thrown.
                val requestID: String = topic.substring(topic.lastIndexOf("-") + 1)
                val requestNumber = Integer.parseInt(requestID)
                if (callback != null) {
                    // Runs only on the request path, never for event topics, and before the
                    // listeners are notified.
                    callback.call(requestNumber)
                }
            }


            // The flags and list are not changed after this point, so the runnable sees their
            // final values when it runs on the Handler's looper.
            handler.post(object : Runnable {
                override fun run() {
                    for (enlistment in enlistments) {
                        // Each enlistment finds its own listener by its uuid field; an enlistment
                        // with no registered listener is skipped through the safe calls below.
                        val drListener = DeviceMqttManager.getInstance().drEnlistmentMap[java.util.UUID.fromString(enlistment.uuid)]
                        if (isError) {
                            drListener?.onError(drError)
                        } else if (isReverted) {
                            drListener?.onRevert(enlistment)
                        } else if (isCanceled) {
                            drListener?.onCancel(enlistment)
                        } else {
                            drListener?.onDeviceEnlisted(enlistment)
                        }
                    }
                }
            })


        }

        /**
         * Handles replies on "<username>/ha_device/..." topics. Every branch reports to the shared
         * network-state listener if one is set. A subtype not named below is ignored without
         * logging.
         */
        @JvmStatic
        fun handleHaDeviceResponse(topic: String, mqttMessage: MqttReceivedMessage) {
            // 	<username>/ha_device/include
            //	<username>/ha_device/exclude
            //	<username>/ha_device/device_list
            //	<username>/ha_device/ecobee/authorize
            //	<username>/ha_device/ecobee/revoke
            val topicSegments = topic.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The index of the first "ha_device" segment plus one, or 4 when there is none.
            // Example: "user/ha_device/include" splits into three segments, so i is 2 and the
            // subtype is "include".
            var i = (topicSegments.indices
                    .filter { topicSegments[it] == "ha_device" }
                    .firstOrNull() ?: 3) + 1
            val subtype = topicSegments[i]
            when (subtype) {
                "include" -> {
                    val payload = String(mqttMessage.payload)
                    val messageObject = JSONObject(payload)
                    val networkStateListener = DeviceMqttManager.getInstance().networkStateChangeListener
                    networkStateListener?.onDeviceAdded(messageObject)
                }
                "exclude" -> {
                    val payload = String(mqttMessage.payload)
                    val messageObject = JSONObject(payload)
                    // optString with a null fallback gives null when "uuid" is absent, so
                    // onDeviceRemoved can receive a null UUID instead of this throwing.
                    val id = messageObject.optString("uuid", null)
                    val uuid = if (id != null) UUID.fromString(id) else null
                    val networkStateListener = DeviceMqttManager.getInstance().networkStateChangeListener
                    networkStateListener?.onDeviceRemoved(uuid)
                }
                "ecobee" -> {
                    // Moves i to the segment after the one matched above. "authorize" in any
                    // letter case passes the payload as a JSON array; any other segment counts as
                    // a revoke, and its payload is not read.
                    if (topicSegments[++i].equals("authorize", ignoreCase = true)) {
                        val payload = String(mqttMessage.payload)
                        val ecobeeArray = JSONArray(payload)
                        val networkStateListener = DeviceMqttManager.getInstance().networkStateChangeListener
                        networkStateListener?.onEcobeeAuthorized(ecobeeArray)
                    } else {
                        val networkStateListener = DeviceMqttManager.getInstance().networkStateChangeListener
                        networkStateListener?.onEcobeeRevoked()
                    }
                }
                "device_list" -> {
                    try {
                        val payload = String(mqttMessage.payload)
                        val jsonTokener = JSONTokener(payload)
                        // Only the first JSON value is read, to learn the payload's shape. The
                        // branches below then parse the whole payload again into the matching
                        // type.
                        val messageArray = jsonTokener.nextValue()
                        // the payload may be a JSONObject, a JSONArray or a plain value
                        if (messageArray is JSONObject) {
                            // An object payload goes to the listener as it is, with no wrapping.
                            val messageObject = JSONObject(payload)
                            val networkStateListener = DeviceMqttManager.getInstance().networkStateChangeListener
                            networkStateListener?.onDeviceListRequest(messageObject)
                        } else if (messageArray is JSONArray) {
                            // Example: a payload of [1,2] reaches the listener as
                            // {"result":[1,2]}.
                            val array = JSONArray(payload)
                            // wrap the array in an object under "result"
                            val messageObject = JSONObject().put("result", array)
                            val networkStateListener = DeviceMqttManager.getInstance().networkStateChangeListener
                            networkStateListener?.onDeviceListRequest(messageObject)
                        } else {
                            // This branch stores the raw payload text, not the parsed value, so a
                            // payload of 42 becomes {"result":"42"}. An empty payload makes
                            // nextValue throw and is caught below.
                            val messageObject = JSONObject()
                            // wrap the raw payload in an object under "result"
                            messageObject.put("result", payload)
                            val networkStateListener = DeviceMqttManager.getInstance().networkStateChangeListener
                            networkStateListener?.onDeviceListRequest(messageObject)
                        }
                    } catch (e: JSONException) {
                        // unparseable payloads are ignored
                    }
                }
            }
        }

        /**
         * Builds the optional metadata passed to every device handler from fields of the message.
         * Entries written before a JSONException stay in the map, and the map is returned either
         * way.
         */
        private fun createExtrasDict(messageObject: JSONObject): DefaultHashMap<String, Any?> {
            var timestamp: Long? = null
            val extras = DefaultHashMap<String, Any?>(null)
            try {
                // Each key is checked with has before getString is called. rssi is stored as text
                // even when the JSON holds a number, because getString returns the number's string
                // form.
                extras.put("rssi", if (messageObject.has("rssi")) messageObject.getString("rssi") else null)
                // The timestamp is read as a string and then parsed, so a numeric JSON value such
                // as 1700 becomes the Long 1700.
                timestamp = if (messageObject.has("timestamp")) java.lang.Long.valueOf(messageObject.getString("timestamp")) else null
                extras.put("timestamp", timestamp)
                // fromState starts as false for every map built here.
                extras.put("fromState", false)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The map always comes back non-null; a missing field leaves its entry null.
            return extras
        }
    }
}
