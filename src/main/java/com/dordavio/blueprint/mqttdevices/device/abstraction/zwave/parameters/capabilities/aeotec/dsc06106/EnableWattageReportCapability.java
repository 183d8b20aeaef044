package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Enables the wattage reports of parameters 91 and 92 (parameter 90), 1 byte wide.
 */
public class EnableWattageReportCapability extends Capability {
    @Override
    public int getNumber() {
        return 90;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
