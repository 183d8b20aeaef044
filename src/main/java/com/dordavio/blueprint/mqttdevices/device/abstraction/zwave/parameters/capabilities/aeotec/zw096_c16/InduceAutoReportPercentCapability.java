package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Wattage change in percent that triggers a report (parameter 92), 1 byte wide.
 */
public class InduceAutoReportPercentCapability extends Capability {
    @Override
    public int getNumber() {
        return 92;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
