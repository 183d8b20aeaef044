package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Sets parameters 111 to 113 to their defaults (parameter 110), 1 byte wide.
 */
public class DefaultGroupTimeCapability extends Capability {
    @Override
    public int getNumber() {
        return 110;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
