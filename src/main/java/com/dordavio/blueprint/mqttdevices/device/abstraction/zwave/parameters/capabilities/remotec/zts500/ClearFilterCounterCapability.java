package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Clear Filter Counter Hours (Parameter 7)
 *
 * This setting indicates the current number of hours that the thermostat filter has been
 * counting so far.
 */
public class ClearFilterCounterCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x07 is parameter 7 as named above.
        return 0x07;
    }

    @Override
    public int getSize() {
        // The hour count is carried in one byte.
        return 0x01;
    }

}
