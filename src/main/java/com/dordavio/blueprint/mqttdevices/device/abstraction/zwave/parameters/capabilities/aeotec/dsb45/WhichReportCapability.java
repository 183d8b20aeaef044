package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsb45;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Which reports are sent on a leak: basic set or binary sensor (parameter 121), 4 bytes wide.
 */
public class WhichReportCapability extends Capability {
    @Override
    public int getNumber() {
        return 121;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
