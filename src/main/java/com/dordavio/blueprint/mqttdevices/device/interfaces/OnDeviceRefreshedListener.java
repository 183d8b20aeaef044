/*
 * No-argument callback for a refresh. Nothing about the refreshed device is passed to the
 * listener.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface OnDeviceRefreshedListener {
    void onRefreshed();
}
