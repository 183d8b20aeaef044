/*
 * No-argument callback whose single method, onDeviceUpdated, passes no data to the listener.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface OnMetadataUpdatedListener {
    void onDeviceUpdated();
}
