package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Enables the reports of parameters 91 and 92 (parameter 90), 1 byte wide.
 */
public class EnableAutoReportCapability extends Capability {
    @Override
    public int getNumber() {
        return 90;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
