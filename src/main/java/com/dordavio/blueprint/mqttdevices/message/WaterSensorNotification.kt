/*
 * Adds no behaviour: it only restricts the listener to the water interface, so the leak and level
 * drop branches of the shared parser apply.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqttdevices.device.interfaces.WaterAlarmNotification

import org.json.JSONObject

class WaterSensorNotification(obj: JSONObject, topic: String, handler: Handler, extras: DefaultHashMap<String, Any>, listener: WaterAlarmNotification?) : NotificationParser(obj, topic, handler, extras, listener)
