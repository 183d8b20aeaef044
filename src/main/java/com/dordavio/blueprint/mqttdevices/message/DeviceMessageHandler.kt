/*
 * Routes incoming MQTT messages for home-automation devices to the listeners registered in
 * DeviceMqttManager. handleMessageEvent pulls the device UUID out of the topic, parses the payload
 * as JSON, builds a shared extras map and picks a parser class by the topic's event suffix;
 * handled events are then broadcast as DEVICE_UPDATED. handleDemandResponse turns enlistment
 * events, responses and errors into Enlistment objects and posts the listener calls onto the given
 * Handler. handleHaDeviceResponse and handleNetworkStateChange feed include, exclude, device-list,
 * ecobee and network-state payloads to the single networkStateChangeListener.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Bundle
import android.os.Handler

import com.google.gson.Gson
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.messaging.BroadcastManager
import com.dordavio.blueprint.commons.messaging.contract.Data
import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.commons.utils.JsonHelper
import com.dordavio.blueprint.commons.utils.Patterns
import com.dordavio.blueprint.mqtt.util.MqttUtil
import com.dordavio.blueprint.mqttdevices.demandresponse.Enlistment
import com.dordavio.blueprint.mqttdevices.demandresponse.EnlistmentState
import com.dordavio.blueprint.mqttdevices.demandresponse.Error
import com.dordavio.blueprint.mqttdevices.device.interfaces.COAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityAccessEntryAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityMotionAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SmokeAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.WaterAlarmNotification

import java.util.UUID

import org.eclipse.paho.client.mqttv3.internal.wire.MqttReceivedMessage
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

import rx.functions.Action1

/**
 * Holds no instance state; every entry point is a JvmStatic function in the companion, and all
 * listener lookups read DeviceMqttManager's shared maps at the moment a message arrives.
 */
class DeviceMessageHandler {
    companion object {
        @JvmStatic
        fun handleMessageEvent(handler: Handler, topic: String, mqttMessage: MqttReceivedMessage) {
            try {
                // dropLastWhile removes trailing empty tokens, so a topic ending in "/" yields the
                // same tokens as one without it.
                val tokens = topic.split("/".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                // The device uuid follows the "ha_device" token
                var index = 3
                // If no token is "ha_device", index stays 3 and the UUID is read from tokens[4];
                // for "x/y/z/ha_device/<uuid>/..." both cases give tokens[4].
                for (i in tokens.indices) {
                    val token = tokens[i]
                    if (token == "ha_device") {
                        index = i
                        break
                    }
                }
                // A topic with too few tokens throws ArrayIndexOutOfBoundsException here, which
                // the JSONException handler below does not catch, so it reaches the caller.
                val deviceUUID = tokens[index + 1]
                val uuidMatches = Patterns.findMatches(Patterns.UUID, deviceUUID)
                // When the token does not match Patterns.UUID, the message is dropped with no log
                // and no broadcast.
                if (!uuidMatches.isEmpty()) {
                    val uuid = UUID.fromString(deviceUUID)
                    val message = String(mqttMessage.payload)
                    val messageJson = JSONObject(message)
                    // The cast only changes the declared value type; the map still holds null for
                    // a missing rssi or timestamp.
                    val extras = createExtrasDict(messageJson) as DefaultHashMap<String, Any>
                    // The suffix returned here is the only key for choosing a branch; two topics
                    // with the same suffix go to the same parser whatever their prefix.
                    val eventGroup = MqttUtil.getEventTopicSuffix(topic)
                    // Starts true so that every matched branch counts as handled, even when no
                    // listener is registered for the UUID.
                    var handled = true
                    when (eventGroup) {
                        "binary_sensor" -> {
                            // The listener may be null here and in most branches below; the parser
                            // receives it as is.
                            val listener = DeviceMqttManager.binarySensorChangeMap.get(uuid)
                            BinarySensor(messageJson, topic, handler, extras, listener).parse()
                        }
                        "binary_switch" -> {
                            val listener = DeviceMqttManager.binarySwitchChangedMap.get(uuid)
                            BinarySwitchValueChangeParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "color_switch" -> {
                            val listener = DeviceMqttManager.colorSwitchMap.get(uuid)
                            ColorSwitchValueChangeParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "basic.set" -> {
                            val listener = DeviceMqttManager.basicValueChangedMap.get(uuid)
                            BasicValueChangeParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "notification.unsupported" -> {
                            val listener = DeviceMqttManager.unsupportedNotificationMap.get(uuid)
                            // Unlike most branches, this one does not create a parser when no
                            // listener is registered, and logs an error instead.
                            if (listener != null) {
                                NotificationParser(messageJson, topic, handler, extras, listener).parse()
                            } else {
                                log(DeviceMessageHandler::class.java.simpleName, "Unable to map uuid to notification listener for unsupported notification", Logger.Filter.MQTT, Log.ERROR)
                            }
                        }
                        "battery_level" -> {
                            val listener = DeviceMqttManager.batteryLevelMap.get(uuid)
                            BatteryLevelChangeParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "multilevel_switch" -> {
                            val listener = DeviceMqttManager.multiLevelSwitchChangedMap.get(uuid)
                            MultiLevelSwitchChangeParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "hail" -> {
                            val listener = DeviceMqttManager.hailMap.get(uuid)
                            HailParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "multilevel_sensor.temperature",
                        "multilevel_sensor.humidity",
                        "multilevel_sensor.luminance",
                        "multilevel_sensor.uv",
                        "multilevel_sensor.temperature.c",
                        "multilevel_sensor.temperature.f" -> {
                            val listener = DeviceMqttManager.multiLevelSensorChangeMap.get(uuid)
                            MultiLevelSensorParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "sync.status", "meter.gas", "rssi" -> {
                            // Gas AMR updates use one global listener rather than a per-UUID map,
                            // so every device's sync.status, meter.gas and rssi events go to the
                            // same listener.
                            val listener = DeviceMqttManager.gasAmrListener
                            GasAmrParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "thermostat_operating_state",
                        "thermostat_setpoint.cool",
                        "thermostat_setpoint.heat",
                        "thermostat_hold",
                        "thermostat_mode",
                        "thermostat_fan_mode" -> {
                            val listener = DeviceMqttManager.thermostatControlMap.get(uuid)
                            ThermostatControlParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "notification.water_alarm.drop_detected",
                        "notification.water_alarm.leak_detected",
                        "notification.water_alarm.level_drop_detected" -> {
                            // The nullable cast keeps a missing map entry as null instead of
                            // throwing; a registered value that is not a WaterAlarmNotification
                            // would throw ClassCastException.
                            val listener = DeviceMqttManager.waterAlarmMap.get(uuid) as WaterAlarmNotification?
                            WaterSensorNotification(messageJson, topic, handler, extras, listener).parse()
                        }
                        "notification.smoke_alarm.detected",
                        "notification.smoke_alarm.detected.idle",
                        "notification.smoke_alarm.inactive" -> {
                            val listener = DeviceMqttManager.smokeAlarmMap.get(uuid) as SmokeAlarmNotification?
                            SmokeSensorNotification(messageJson, topic, handler, extras, listener).parse()
                        }
                        "notification.security.inactive",
                        "notification.security.motion",
                        "notification.security.motion.idle" -> {
                            val listener = DeviceMqttManager.securityAlertMap.get(uuid) as SecurityMotionAlarmNotification?
                            SecuritySensorNotification(messageJson, topic, handler, extras, listener).parse()
                        }
                        "notification.access.lock.wireless_unlock",
                        "notification.access.lock.manual_unlock" -> {
                            val listener = DeviceMqttManager.doorLockChangeMap.get(uuid)
                            // Lock notifications call the door-lock listener directly, with no
                            // parser; they share doorLockChangeMap with the door_lock.operation
                            // branch.
                            listener?.onUnlock(topic, extras)
                        }
                        "notification.access.entry.closed",
                        "security.access.entry.closed",
                        "notification.access.entry.open",
                        "security.access.entry.open" -> {
                            val listener = DeviceMqttManager.securityAccessEntryAlarmMap.get(uuid) as SecurityAccessEntryAlarmNotification?
                            OpenCloseSensorNotification(messageJson, topic, handler, extras, listener).parse()
                        }
                        "meter.electric.instantaneous",
                        "meter.electric.summation" -> {
                            val listener = DeviceMqttManager.meteringMap.get(uuid)
                            MeteringParser(messageJson, topic, handler, extras, listener).parse()
                        }
                        "notification.co_alarm.inactive",
                        "notification.co_alarm.detected.idle",
                        "notification.co_alarm.detected" -> {
                            val listener = DeviceMqttManager.coAlarmMap.get(uuid) as COAlarmNotification?
                            COSensorNotification(messageJson, topic, handler, extras, listener).parse()
                        }
                        "door_lock.operation" -> {
                            val listener = DeviceMqttManager.doorLockChangeMap.get(uuid)
                            DoorLockOperation(messageJson, topic, handler, extras, listener).parse()
                        }
                        "notification.access.lock.manual_lock",
                        "notification.access.lock.wireless_lock" -> {
                            val listener = DeviceMqttManager.doorLockChangeMap.get(uuid)
                            listener?.onLock(topic, extras)
                        }
                        else -> {
                            // Any suffix not listed above ends up here; the message is neither
                            // parsed nor broadcast.
                            handled = false
                        }
                    }
                    //Broadcast Event
                    if (handled) {
                        // The broadcast goes out for every handled suffix, whether or not a
                        // listener was found for the UUID.
                        broadcastUuid(uuid)
                    } else if (!mqttMessage.isRetained) {
                        log(DeviceMessageHandler::class.java.simpleName, "No handling for $topic", Logger.Filter.MQTT, Log.ERROR)
                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON in the payload ends processing before any parser runs or any
                // broadcast is sent.
                e.printStackTrace()
            }

        }

        private fun broadcastUuid(uuid: UUID) {
            val bundle = Bundle()
            // Receivers read the device UUID from the "device_updated_uuid" key as a Serializable.
            bundle.putSerializable("device_updated_uuid", uuid)
            BroadcastManager.broadcast(Data.DEVICE_UPDATED, bundle)
        }

        /**
         * Builds the per-message extras shared by all parsers: rssi as a string, timestamp as a
         * Long, and fromState set to false.
         */
        private fun createExtrasDict(jsonObject: JSONObject): DefaultHashMap<String, Any?> {
            // Never reassigned, so a payload with no "timestamp" key stores null under
            // "timestamp".
            var timestamp: Long? = null
            val extras = DefaultHashMap<String, Any?>(null)
            try {
                extras["rssi"] = if (jsonObject.has("rssi")) jsonObject.getString("rssi") else null
                // A timestamp string that is not a whole number throws NumberFormatException,
                // which the JSONException handler does not catch.
                extras["timestamp"] = if (jsonObject.has("timestamp")) jsonObject.getString("timestamp").toLong() else timestamp
                extras["fromState"] = false
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return extras
        }

        @JvmStatic
        fun handleNetworkStateChange(handler: Handler, topic: String, mqttMessage: MqttReceivedMessage) {
            // There is no try block here, so a payload that is not a JSON object throws
            // JSONException to the caller.
            val payloadJSON = JSONObject(String(mqttMessage.payload))
            // Network state changes get null extras, since no rssi or timestamp map is built for
            // them.
            NetworkStateChangeParser(payloadJSON, topic, handler, null, DeviceMqttManager.networkStateChangeListener).parse()
        }

        @JvmStatic
        fun handleDemandResponse(handler: Handler, topic: String, mqttMessage: MqttReceivedMessage, callback: Action1<Int>? = null) {
            // These flags pick the listener method for every enlistment in the batch, with
            // precedence hasError, then revert, then cancel, and otherwise onDeviceEnlisted.
            var hasError = false
            var revert = false
            var cancel = false
            var error: Error? = null
            val enlistmentArray = ArrayList<Enlistment>()
            if (topic.contains("event")) {
                // "enlistment_event" is checked first, so a topic containing it and also "revert"
                // goes through the state mapping. An "event" topic matching none of the three
                // leaves the list empty and calls no listener.
                if (topic.contains("enlistment_event")) {
                    val enEvent = Gson().fromJson(String(mqttMessage.payload), Enlistment::class.java)
                    when (enEvent.state) {
                        // Active states set no flag, so the listener gets onDeviceEnlisted.
                        EnlistmentState.pending, EnlistmentState.idle, EnlistmentState.operational_strategy, EnlistmentState.running -> {
                        }
                        EnlistmentState.expired -> {
                            revert = true
                        }
                        EnlistmentState.user_cancelled ->
                            cancel = true
                        else ->
                            revert = true
                    }
                    enlistmentArray.add(enEvent)
                } else if (topic.contains("revert")) {
                    val enEvent = Gson().fromJson(String(mqttMessage.payload), Enlistment::class.java)
                    enlistmentArray.add(enEvent)
                    revert = true
                } else if (topic.contains("enlistment_cancellation")) {
                    val enEvent = Gson().fromJson(String(mqttMessage.payload), Enlistment::class.java)
                    enlistmentArray.add(enEvent)
                    cancel = true
                }
            } else {
                if (topic.contains("response")) {
                    // nextValue looks at the payload's top-level type, so a single object and an
                    // array of objects are both accepted.
                    val resp = JSONTokener(String(mqttMessage.payload)).nextValue()
                    val responseArray: JSONArray
                    if (resp is JSONObject) {
                        // A single enlistment object instead of an array
                        responseArray = JSONArray()
                        responseArray.put(resp)
                    } else {
                        responseArray = JSONArray(String(mqttMessage.payload))
                    }

                    // An empty array runs no iterations and yields no enlistments.
                    for (i in 0..responseArray.length() - 1) {
                        // Each element goes through JsonHelper.toJsonObject before Gson maps it to
                        // Enlistment.
                        val enData = JsonHelper.toJsonObject(responseArray.getJSONObject(i))

                        val enEvent = Gson().fromJson(enData, Enlistment::class.java)
                        enlistmentArray.add(enEvent)
                    }
                } else {
                    // Any non-event topic without "response" is read as an error payload; a
                    // missing "error_code" throws JSONException.
                    val resp = JSONObject(String(mqttMessage.payload))
                    error = Error.lookup(resp.getInt("error_code"))
                    hasError = true
                }

                // The sequence number is the text after the last "-": ".../response-42" gives 42.
                // With no "-", the whole topic is parsed and throws NumberFormatException.
                val seq = topic.substring(topic.lastIndexOf("-") + 1).toInt()
                // The callback runs on the calling thread, before the listener calls that are
                // posted below.
                callback?.call(seq)
            }
            // Listener calls run on the handler's thread. The lambda captures the flags and list
            // as they are when post is called; none of them change afterwards.
            handler.post {
                for (enlistment in enlistmentArray) {
                    val uuidStr = enlistment.uuid
                    // A malformed uuid in an enlistment throws IllegalArgumentException on the
                    // handler's thread, after the callback has already run.
                    val uuid = UUID.fromString(uuidStr)
                    // Enlistments whose UUID has no registered listener are skipped by the safe
                    // calls.
                    val listener = DeviceMqttManager.drEnlistmentMap.get(uuid)
                    if (hasError) {
                        listener?.onError(error)
                    } else if (revert) {
                        listener?.onRevert(enlistment)
                    } else if (cancel) {
                        listener?.onCancel(enlistment)
                    } else {
                        listener?.onDeviceEnlisted(enlistment)
                    }
                }
            }
        }

        @JvmStatic
        fun handleHaDeviceResponse(topic: String, mqttMessage: MqttReceivedMessage) {
            // Uses the same tokenizing and "ha_device" search as handleMessageEvent, but here the
            // token after it names an action rather than a device UUID.
            val tokens = topic.split("/".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            var index = 3
            for (i in tokens.indices) {
                val token = tokens[i]
                if (token == "ha_device") {
                    index = i
                    break
                }
            }
            // Actions other than the four below are ignored with no log.
            when (tokens[index + 1]) {
                "include" -> {
                    val response = JSONObject(String(mqttMessage.payload))
                    DeviceMqttManager.networkStateChangeListener?.onDeviceAdded(response)
                }
                "exclude" -> {
                    val response = JSONObject(String(mqttMessage.payload))
                    DeviceMqttManager.networkStateChangeListener?.onDeviceRemoved(
                            if (response.optString("uuid", null) != null) UUID.fromString(response.optString("uuid", null)) else null)
                }
                "device_list" -> {
                    try {
                        // The device list is always passed on as a JSONObject: an object as is, an
                        // array wrapped under "result", and any other value as the raw payload
                        // string under "result".
                        val responseJson = JSONTokener(String(mqttMessage.payload)).nextValue()
                        if (responseJson is JSONObject) {
                            val response = JSONObject(String(mqttMessage.payload))
                            DeviceMqttManager.networkStateChangeListener?.onDeviceListRequest(response)
                        } else if (responseJson is JSONArray) {
                            val response = JSONObject().put("result", JSONArray(String(mqttMessage.payload)))
                            DeviceMqttManager.networkStateChangeListener?.onDeviceListRequest(response)
                        } else {
                            val response = JSONObject()
                            response.put("result", String(mqttMessage.payload))
                            DeviceMqttManager.networkStateChangeListener?.onDeviceListRequest(response)
                        }
                    } catch (e: JSONException) {
                        // Parse failures leave the listener uncalled and return quietly.
                        return
                    }

                }
                "ecobee" -> {
                    // Skips past "ecobee" to the token after the next one: for
                    // ".../ha_device/ecobee/x/authorize", index moves from the ha_device position
                    // to "authorize".
                    index += 2
                    // Any token other than "authorize", compared without regard to case, is
                    // treated as a revocation; a topic too short for this index throws
                    // ArrayIndexOutOfBoundsException.
                    if (tokens[index].equals("authorize", ignoreCase = true)) {
                        // An authorize payload must be a JSON array, or JSONArray throws
                        // JSONException, which nothing in this branch catches.
                        val response = JSONArray(String(mqttMessage.payload))
                        DeviceMqttManager.networkStateChangeListener?.onEcobeeAuthorized(response)
                    } else {
                        DeviceMqttManager.networkStateChangeListener?.onEcobeeRevoked()
                    }
                }
            }
        }
    }
}
