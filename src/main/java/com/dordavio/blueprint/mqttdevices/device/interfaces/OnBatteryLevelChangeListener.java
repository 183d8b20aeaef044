/*
 * Battery callback that, unlike BatteryLevelChange, receives only the BatteryState, without a
 * device id or metadata.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState;

public interface OnBatteryLevelChangeListener {
    void onBatteryLevelChanged(BatteryState batteryLevel);
}
