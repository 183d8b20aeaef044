/*
 * Describes the configuration lock parameter as a Capability with a constant number and width; the
 * inherited getDisplayedValues leaves pickers showing plain numbers.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Locks the configuration parameters (parameter 252), 1 byte wide.
 */
public class LockConfigurationCapability extends Capability {
    @Override
    public int getNumber() {
        return 252;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
