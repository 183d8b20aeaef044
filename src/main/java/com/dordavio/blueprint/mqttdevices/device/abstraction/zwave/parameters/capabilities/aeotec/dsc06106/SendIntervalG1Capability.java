package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Interval of the group 1 reports, in seconds (parameter 111), 4 bytes wide.
 */
public class SendIntervalG1Capability extends Capability {
    @Override
    public int getNumber() {
        return 111;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
