/*
 * Callback receiving a WifiStatus on a Wi-Fi status change.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.mqtt.status.WifiStatus;

public interface WifiStatusChange {
    void onStatusChanged(WifiStatus status);
}
