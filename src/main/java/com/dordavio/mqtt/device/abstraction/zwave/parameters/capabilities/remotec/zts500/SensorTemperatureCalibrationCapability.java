/*
 * Supplies a Capability whose getNumber always returns 10 and whose getSize always returns 1, and
 * it holds no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class SensorTemperatureCalibrationCapability extends Capability {

    @Override
    public int getNumber() {
        return 10;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
