/*
 * Adds no behaviour: it only restricts the listener to the access-entry interface, so the open and
 * closed branches of the shared parser apply.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityAccessEntryAlarmNotification

import org.json.JSONObject

class OpenCloseSensorNotification(obj: JSONObject, topic: String, handler: Handler, extras: DefaultHashMap<String, Any>, listener: SecurityAccessEntryAlarmNotification?) : NotificationParser(obj, topic, handler, extras, listener)
