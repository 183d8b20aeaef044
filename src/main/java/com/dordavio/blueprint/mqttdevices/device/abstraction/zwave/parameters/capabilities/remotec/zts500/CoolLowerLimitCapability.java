package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Cool Lower Limit (Parameter 6)
 *
 * This setting indicates the minimum cool set point that the user can set.
 */
public class CoolLowerLimitCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x06 is parameter 6 as named above.
        return 0x06;
    }

    @Override
    public int getSize() {
        // The limit is sent as one byte.
        return 0x01;
    }
}
