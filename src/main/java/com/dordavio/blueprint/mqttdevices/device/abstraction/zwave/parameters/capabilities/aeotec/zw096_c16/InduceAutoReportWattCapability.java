package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Wattage change that triggers a report (parameter 91), 2 bytes wide.
 */
public class InduceAutoReportWattCapability extends Capability {
    @Override
    public int getNumber() {
        return 91;
    }

    @Override
    public int getSize() {
        return 2;
    }
}
