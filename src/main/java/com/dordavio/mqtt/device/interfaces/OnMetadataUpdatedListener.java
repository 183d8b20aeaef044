/*
 * Argument-free callback for a device metadata update.
 */
package com.dordavio.mqtt.device.interfaces;

public interface OnMetadataUpdatedListener {
    void onDeviceUpdated();
}
