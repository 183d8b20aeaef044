/*
 * Door lock callback reporting a new LockMode per node; it extends Notification, so
 * onUnsupportedNotification must also be implemented.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;
import com.dordavio.mqtt.model.device.doorlock.LockMode;

public interface DoorLockOperationChange extends Notification {
    void onLockModeChanged(String nodeId, LockMode mode, KeyValueMap<String, Object> options);
}
