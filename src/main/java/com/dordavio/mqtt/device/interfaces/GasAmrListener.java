/*
 * Gas meter callback for usage events and sync status; extending RssiChangeListener adds
 * onRssiChanged(int) to implement.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.mqtt.metering.UsageEvent;

public interface GasAmrListener extends RssiChangeListener {
    void onUsageEvent(UsageEvent type, double value);

    void onSyncStatusChanged(int status);
}
