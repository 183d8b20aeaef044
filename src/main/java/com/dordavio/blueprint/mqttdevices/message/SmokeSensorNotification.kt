/*
 * Adds no behaviour: it only restricts the listener to the smoke interface, so the smoke detected
 * and dissipated branches of the shared parser apply.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqttdevices.device.interfaces.SmokeAlarmNotification

import org.json.JSONObject

class SmokeSensorNotification(obj: JSONObject, topic: String, handler: Handler, extras: DefaultHashMap<String, Any>, listener: SmokeAlarmNotification?) : NotificationParser(obj, topic, handler, extras, listener)
