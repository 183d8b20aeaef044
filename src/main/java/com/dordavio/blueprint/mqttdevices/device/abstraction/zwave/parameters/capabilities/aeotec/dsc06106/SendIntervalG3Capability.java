package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Interval of the group 3 reports, in seconds (parameter 113), 4 bytes wide.
 */
public class SendIntervalG3Capability extends Capability {
    @Override
    public int getNumber() {
        return 113;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
