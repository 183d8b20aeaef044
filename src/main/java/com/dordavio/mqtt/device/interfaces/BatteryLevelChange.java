/*
 * Callback delivering a node's BatteryLevelUpdate together with an options map keyed by String.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;
import com.dordavio.mqtt.model.device.BatteryLevelUpdate;

public interface BatteryLevelChange {
    void onBatteryLevelChanged(String nodeId, BatteryLevelUpdate update, KeyValueMap<String, Object> options);
}
