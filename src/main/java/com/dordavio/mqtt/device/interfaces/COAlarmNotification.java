/*
 * Carbon monoxide callbacks with separate detected and cleared methods; as a Notification,
 * implementers must also handle onUnsupportedNotification.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface COAlarmNotification extends Notification {
    void onMonoxideDetected(String nodeId, KeyValueMap<String, Object> options);
    void onMonoxideCleared(String nodeId, KeyValueMap<String, Object> options);
}
