package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Set Filter Counter Hours (Parameter 8)
 *
 * This setting indicates the number of hours at which the thermostat filter counter resets.
 */
public class SetFilterCounterCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x08 is parameter 8 as named above.
        return 0x08;
    }

    @Override
    public int getSize() {
        // The reset hour count is carried in one byte.
        return 0x01;
    }
}
