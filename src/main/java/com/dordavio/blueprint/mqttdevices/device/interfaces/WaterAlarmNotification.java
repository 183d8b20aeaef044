/*
 * Leak-detected and level-drop callbacks per device id, with metadata. Extending Notification adds
 * onUnsupportedNotification for raw JSON.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface WaterAlarmNotification extends Notification {
    void onLeakDetected(String deviceId, DefaultHashMap<String, Object> metadata);
    void onLevelDropDetected(String deviceId, DefaultHashMap<String, Object> metadata);
}
