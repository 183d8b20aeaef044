/*
 * Callback contract that delivers a WifiStatus snapshot to its implementer.
 */
package com.dordavio.blueprint.mqtt.device.interfaces;

import com.dordavio.blueprint.mqtt.energybridge.WifiStatus;

public interface WifiStatusChange {
    void onStatusChanged(WifiStatus wifiStatus);
}
