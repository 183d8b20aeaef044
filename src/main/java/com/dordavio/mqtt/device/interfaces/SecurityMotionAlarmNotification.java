/*
 * Motion alarm callbacks for detection and threat removal, plus the Notification handler for other
 * notification types.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface SecurityMotionAlarmNotification extends Notification {
    void onMotionDetected(String nodeId, KeyValueMap<String, Object> options);
    void onThreatRemoved(String nodeId, KeyValueMap<String, Object> options);
}
