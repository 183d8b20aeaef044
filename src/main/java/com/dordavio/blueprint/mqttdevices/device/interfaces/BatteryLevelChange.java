/*
 * Callback that reports a device's new battery state as a BatteryState, keyed by the device id
 * string and carrying metadata.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState;

public interface BatteryLevelChange {
    void onBatteryLevelChanged(String deviceId, BatteryState level, DefaultHashMap<String, Object> metadata);
}
