/*
 * Smoke-detected and smoke-dissipated callbacks per device id, with metadata. Extending
 * Notification also requires onUnsupportedNotification.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface SmokeAlarmNotification extends Notification {
    void onSmokeDetected(String deviceId, DefaultHashMap<String, Object> metadata);
    void onSmokeDissipated(String deviceId, DefaultHashMap<String, Object> metadata);
}
