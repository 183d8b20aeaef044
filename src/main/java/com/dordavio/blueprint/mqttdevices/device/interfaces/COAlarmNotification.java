/*
 * Callbacks for carbon monoxide being detected and cleared, each with the device id and metadata.
 * Because it extends Notification, implementers must also provide onUnsupportedNotification.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface COAlarmNotification extends Notification {
    void onMonoxideDetected(String deviceId, DefaultHashMap<String, Object> metadata);
    void onMonoxideCleared(String deviceId, DefaultHashMap<String, Object> metadata);
}
