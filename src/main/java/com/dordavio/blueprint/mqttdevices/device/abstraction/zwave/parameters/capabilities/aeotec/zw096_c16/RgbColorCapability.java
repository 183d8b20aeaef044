package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * RGB colour of the LED in night light mode (parameter 83), 3 bytes wide.
 */
public class RgbColorCapability extends Capability {
    @Override
    public int getNumber() {
        return 83;
    }

    @Override
    public int getSize() {
        return 3;
    }
}
