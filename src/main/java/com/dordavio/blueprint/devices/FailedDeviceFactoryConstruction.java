/*
 * Throwable holding the Device that a factory construction failed for; its message is built from
 * device.toString(false).
 */
package com.dordavio.blueprint.devices;

import com.dordavio.blueprint.mqttdevices.device.Device;

class FailedDeviceFactoryConstruction extends Throwable {
    private Device device;
    FailedDeviceFactoryConstruction(Device device) {
        this.device = device;
    }

    @Override
    public String getMessage() {
        return "No device was able to be created for " + device.toString(false);
    }
}
