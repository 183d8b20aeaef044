/*
 * Fixed-value Capability: getNumber always returns 13 and getSize always returns 1, with no fields
 * or other behaviour at all.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts110;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class SensorTemperatureCalibrationCapability extends Capability {

    @Override
    public int getNumber() {
        return 13;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
