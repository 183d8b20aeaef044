/*
 * Base interface of the alarm and lock interfaces here. It passes a notification's raw JSONObject
 * with the device id.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import org.json.JSONObject;

public interface Notification {
    void onUnsupportedNotification(String deviceId, JSONObject notification);
}
