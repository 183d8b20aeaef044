/*
 * Smoke alarm callbacks for detection and dissipation, plus the inherited
 * onUnsupportedNotification method.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface SmokeAlarmNotification extends Notification {
    void onSmokeDetected(String nodeId, KeyValueMap<String, Object> options);
    void onSmokeDissipated(String nodeId, KeyValueMap<String, Object> options);
}
