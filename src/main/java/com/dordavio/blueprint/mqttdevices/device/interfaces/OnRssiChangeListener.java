/*
 * Callback that passes only the device UUID string, not an RSSI value; compare RssiChangeListener.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface OnRssiChangeListener {
    void onRssiChanged(String deviceUuid);
}
