package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsb45;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Stays awake for ten minutes after power is restored (parameter 2), 1 byte wide.
 */
public class WakeUpOnPowerCapability extends Capability {
    @Override
    public int getNumber() {
        return 2;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
