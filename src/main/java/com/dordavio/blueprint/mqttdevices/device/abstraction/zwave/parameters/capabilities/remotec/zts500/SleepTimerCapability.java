package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Sleep Timer (Parameter 12)
 *
 * This setting indicates how long the thermostat will keep the display on.
 */
public class SleepTimerCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x0C is parameter 12 as named above.
        return 0x0C;
    }

    @Override
    public int getSize() {
        // The display time is sent as one byte.
        return 0x01;
    }
}
