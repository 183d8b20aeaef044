/*
 * Access entry alarm callbacks for open and closed events, plus the inherited
 * onUnsupportedNotification handler.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface SecurityAccessEntryAlarmNotification extends Notification {
    void onClosed(String nodeId, KeyValueMap<String, Object> options);
    void onOpen(String nodeId, KeyValueMap<String, Object> options);
}
