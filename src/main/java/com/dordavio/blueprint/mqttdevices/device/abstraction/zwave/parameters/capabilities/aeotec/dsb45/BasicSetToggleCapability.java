package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsb45;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Inverts the basic set value on a leak (parameter 3), 1 byte wide.
 */
public class BasicSetToggleCapability extends Capability {
    @Override
    public int getNumber() {
        return 3;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
