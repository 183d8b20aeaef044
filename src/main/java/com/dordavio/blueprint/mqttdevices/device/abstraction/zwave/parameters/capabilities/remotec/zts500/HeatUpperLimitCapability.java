package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Heat Upper Limit (Parameter 5)
 *
 * This setting indicates the maximum heat set point that the user can set.
 */
public class HeatUpperLimitCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x05 is parameter 5 as named above.
        return 0x05;
    }

    @Override
    public int getSize() {
        // The limit is sent as one byte.
        return 0x01;
    }
}
