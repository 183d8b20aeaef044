/*
 * Callback invoked when a node hails, with its node id and options.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface Hail {
    void onHail(String nodeId, KeyValueMap<String, Object> options);
}
