/*
 * Usage and sync-status callbacks, neither of which takes a device id. Extending
 * RssiChangeListener adds onRssiChanged(int).
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.mqtt.metering.DataMode;

public interface GasAmrListener extends RssiChangeListener {
    void onUsageEvent(DataMode mode, double usage);
    void onSyncStatusChanged(int syncStatus);
}
