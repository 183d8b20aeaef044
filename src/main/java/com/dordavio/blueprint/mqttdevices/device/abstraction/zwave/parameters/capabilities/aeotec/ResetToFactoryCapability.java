/*
 * Describes the factory reset parameter as a Capability whose number and width are constants;
 * getDisplayedValues is inherited, so pickers show plain numbers.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Reset to factory defaults (parameter 255), 4 bytes wide.
 */
public class ResetToFactoryCapability extends Capability {
    @Override
    public int getNumber() {
        return 255;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
