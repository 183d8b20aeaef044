package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Interval of the group 2 reports, in seconds (parameter 112), 4 bytes wide.
 */
public class SendIntervalG2Capability extends Capability {
    @Override
    public int getNumber() {
        return 112;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
