package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Interval of the group 1 reports, in seconds (parameter 111), 4 bytes wide.
 */
public class IntervalCapability extends Capability {
    @Override
    public int getNumber() {
        return 111;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
