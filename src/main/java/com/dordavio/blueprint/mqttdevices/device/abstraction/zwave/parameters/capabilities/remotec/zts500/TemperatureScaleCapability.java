package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Temperature Scale (Parameter 1)
 *
 * This setting indicates which temperature scale the thermostat reports
 * and displays temperatures in.
 */
public class TemperatureScaleCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x01 is parameter 1 as named above.
        return 0x01;
    }

    @Override
    public int getSize() {
        // The scale choice is carried in one byte.
        return 0x01;
    }
}
