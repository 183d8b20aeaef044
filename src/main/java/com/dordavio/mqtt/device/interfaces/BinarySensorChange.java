/*
 * Callback for a binary sensor change, giving the node id, an int value and options.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface BinarySensorChange {
    void onSensorChange(String nodeId, int value, KeyValueMap<String, Object> options);
}
