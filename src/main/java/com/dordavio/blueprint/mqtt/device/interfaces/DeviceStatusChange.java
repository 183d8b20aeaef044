/*
 * Callback contract reporting a device's online status paired with a boolean flag.
 */
package com.dordavio.blueprint.mqtt.device.interfaces;

import androidx.core.util.Pair;

import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus;

public interface DeviceStatusChange {
    void onStatusChanged(Pair<OnlineStatus, Boolean> status);
}
