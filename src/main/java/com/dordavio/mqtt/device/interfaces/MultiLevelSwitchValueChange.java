/*
 * Callback for a multilevel switch change, reporting the new level as an int.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface MultiLevelSwitchValueChange {
    void onMultiLevelSwitchValueChanged(String nodeId, int level, KeyValueMap<String, Object> options);
}
