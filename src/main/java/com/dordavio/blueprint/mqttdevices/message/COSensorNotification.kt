package com.dordavio.blueprint.mqttdevices.message

import android.os.Handler

import com.dordavio.blueprint.commons.utils.DefaultHashMap
import com.dordavio.blueprint.mqttdevices.device.interfaces.COAlarmNotification

import org.json.JSONObject

/**
 * Carbon Monoxide Sensor Event Parser
 */
class COSensorNotification(obj: JSONObject, topic: String, handler: Handler,
                           extras: DefaultHashMap<String, Any>, listener: COAlarmNotification?) :
    NotificationParser(obj, topic, handler, extras, listener)
