package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Differential Parameter (Parameter 3)
 *
 * This setting indicates the display or set point temperature variation that
 * must occur before committing to a new action.
 */
public class DifferentialCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x03 is parameter 3 as named above.
        return 0x03;
    }

    @Override
    public int getSize() {
        // The variation value is carried in one byte.
        return 0x01;
    }
}
