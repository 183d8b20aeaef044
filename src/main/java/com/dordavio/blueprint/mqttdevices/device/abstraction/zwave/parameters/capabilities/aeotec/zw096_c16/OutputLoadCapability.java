package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Load state after power is restored (parameter 20), 1 byte wide.
 */
public class OutputLoadCapability extends Capability {
    @Override
    public int getNumber() {
        return 20;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
