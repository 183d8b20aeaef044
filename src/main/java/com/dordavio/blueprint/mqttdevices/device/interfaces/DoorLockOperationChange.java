/*
 * Lock and unlock callbacks per device id, with metadata. As a Notification, it also requires
 * implementers to handle onUnsupportedNotification.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface DoorLockOperationChange extends Notification {
    void onLock(String deviceId, DefaultHashMap<String, Object> metadata);
    void onUnlock(String deviceId, DefaultHashMap<String, Object> metadata);
}
