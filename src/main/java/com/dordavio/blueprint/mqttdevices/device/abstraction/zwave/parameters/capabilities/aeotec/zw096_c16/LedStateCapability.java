package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * LED mode: follows the load, or night light (parameter 81), 1 byte wide.
 */
public class LedStateCapability extends Capability {
    @Override
    public int getNumber() {
        return 81;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
