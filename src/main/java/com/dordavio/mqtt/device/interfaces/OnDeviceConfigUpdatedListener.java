/*
 * Argument-free callback for a device configuration update.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnDeviceConfigUpdatedListener {
    void onConfigUpdated();
}
