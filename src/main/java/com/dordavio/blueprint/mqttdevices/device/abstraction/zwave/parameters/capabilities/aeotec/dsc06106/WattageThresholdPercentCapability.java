package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Wattage change in percent that triggers a report (parameter 92), 1 byte wide.
 */
public class WattageThresholdPercentCapability extends Capability {
    @Override
    public int getNumber() {
        return 92;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
