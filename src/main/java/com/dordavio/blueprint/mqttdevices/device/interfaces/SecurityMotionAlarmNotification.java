/*
 * Motion-detected and threat-removed callbacks, each with the device id and metadata. As a
 * Notification, it also requires implementers to handle onUnsupportedNotification.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface SecurityMotionAlarmNotification extends Notification {
    void onMotionDetected(String deviceId, DefaultHashMap<String, Object> metadata);
    void onThreatRemoved(String deviceId, DefaultHashMap<String, Object> metadata);
}
