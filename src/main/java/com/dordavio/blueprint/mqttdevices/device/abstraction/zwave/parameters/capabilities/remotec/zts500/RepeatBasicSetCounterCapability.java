package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Repeat Basic Set Counter (Parameter 13)
 *
 * This setting indicates the number of times Basic Set will be repeated.
 */
public class RepeatBasicSetCounterCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x0D is parameter 13 as named above.
        return 0x0D;
    }

    @Override
    public int getSize() {
        // The repeat count is carried in one byte.
        return 0x01;
    }
}
