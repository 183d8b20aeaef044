package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Turns the load off above the rated current (parameter 3), 1 byte wide.
 */
public class CurrentOverloadProtectionCapability extends Capability {
    @Override
    public int getNumber() {
        return 3;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
