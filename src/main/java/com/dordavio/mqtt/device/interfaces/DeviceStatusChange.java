/*
 * Callback for device status changes, delivered as a Pair of DeviceConnectionState and a Boolean.
 */
package com.dordavio.mqtt.device.interfaces;

import android.support.v4.util.Pair;

import com.dordavio.mqtt.status.DeviceConnectionState;

public interface DeviceStatusChange {
    void onStatusChanged(Pair<DeviceConnectionState, Boolean> status);
}
