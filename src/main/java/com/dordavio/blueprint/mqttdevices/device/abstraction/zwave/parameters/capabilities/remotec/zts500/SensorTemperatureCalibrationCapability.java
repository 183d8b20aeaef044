package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Sensor Temperature Calibration (Parameter 10)
 *
 * This setting indicates the current calibration offset value.
 */
public class SensorTemperatureCalibrationCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x0A is parameter 10 as named above.
        return 0x0A;
    }

    @Override
    public int getSize() {
        // The offset is carried in one byte.
        return 0x01;
    }
}
