/*
 * Argument-free callback for a device refresh.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnDeviceRefreshedListener {
    void onRefreshed();
}
