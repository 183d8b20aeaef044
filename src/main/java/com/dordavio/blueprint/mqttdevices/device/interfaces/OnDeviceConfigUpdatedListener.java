/*
 * No-argument callback that signals a configuration update. It passes no details of the change.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

public interface OnDeviceConfigUpdatedListener {
    void onConfigUpdated();
}
