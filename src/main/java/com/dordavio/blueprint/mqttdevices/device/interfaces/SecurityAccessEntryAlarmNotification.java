/*
 * Open and closed callbacks per device id, with metadata. Extending Notification also requires
 * onUnsupportedNotification for raw JSON notifications.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface SecurityAccessEntryAlarmNotification extends Notification {
    void onOpen(String deviceId, DefaultHashMap<String, Object> metadata);
    void onClosed(String deviceId, DefaultHashMap<String, Object> metadata);
}
