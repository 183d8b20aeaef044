/*
 * Callback receiving a BatteryLevelUpdate, without node id or options.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.mqtt.model.device.BatteryLevelUpdate;

public interface OnBatteryLevelChangeListener {
    void onBatteryLevelChanged(BatteryLevelUpdate update);
}
