/*
 * Adds no behaviour: it only restricts the listener to the motion interface, so the motion and
 * threat-removed branches of the shared parser apply.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityMotionAlarmNotification

import org.json.JSONObject

class SecuritySensorNotification(obj: JSONObject, topic: String, handler: Handler, extras: DefaultHashMap<String, Any>, listener: SecurityMotionAlarmNotification?) : NotificationParser(obj, topic, handler, extras, listener)
