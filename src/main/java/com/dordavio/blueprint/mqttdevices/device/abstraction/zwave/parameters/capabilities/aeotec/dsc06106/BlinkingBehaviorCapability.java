package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Blinks the LED: duration and interval (parameter 2), 2 bytes wide.
 */
public class BlinkingBehaviorCapability extends Capability {
    @Override
    public int getNumber() {
        return 2;
    }

    @Override
    public int getSize() {
        return 2;
    }
}
