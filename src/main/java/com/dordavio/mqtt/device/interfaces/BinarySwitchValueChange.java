/*
 * Callback for a binary switch value change, reported as an int with options.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface BinarySwitchValueChange {
    void onBinaryValueChanged(String nodeId, int value, KeyValueMap<String, Object> options);
}
