/*
 * Callback for a basic value change on a node, with an options map.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface BasicValueChange {
    void onBasicValueChanged(String nodeId, int value, KeyValueMap<String, Object> options);
}
