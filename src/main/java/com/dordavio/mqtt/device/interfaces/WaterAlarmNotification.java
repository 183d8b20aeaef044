/*
 * Water alarm callbacks for leak and level drop, plus the inherited onUnsupportedNotification.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface WaterAlarmNotification extends Notification {
    void onLeakDetected(String nodeId, KeyValueMap<String, Object> options);
    void onLevelDropDetected(String nodeId, KeyValueMap<String, Object> options);
}
