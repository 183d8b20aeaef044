package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsb45;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Inverts the binary sensor report value on a leak (parameter 1), 1 byte wide.
 */
public class BinaryReportToggleCapability extends Capability {
    @Override
    public int getNumber() {
        return 1;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
