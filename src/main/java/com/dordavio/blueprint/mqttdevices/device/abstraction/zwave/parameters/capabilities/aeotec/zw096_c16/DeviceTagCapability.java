/*
 * Describes the device tag parameter with a constant number and width, identical to the dsc06106
 * class of the same name; pickers show plain numbers.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Device tag (parameter 254), 2 bytes wide.
 */
public class DeviceTagCapability extends Capability {
    @Override
    public int getNumber() {
        return 254;
    }

    @Override
    public int getSize() {
        return 2;
    }
}
