package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Night light on and off times (parameter 82), 4 bytes wide.
 */
public class LedNightLightCapability extends Capability {
    @Override
    public int getNumber() {
        return 82;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
