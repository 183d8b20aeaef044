package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Brightness of the LED in night light mode (parameter 84), 3 bytes wide.
 */
public class LedBrightnessCapability extends Capability {
    @Override
    public int getNumber() {
        return 84;
    }

    @Override
    public int getSize() {
        return 3;
    }
}
