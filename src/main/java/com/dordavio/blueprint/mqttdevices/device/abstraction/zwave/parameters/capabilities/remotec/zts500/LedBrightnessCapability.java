package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * LED Brightness (Parameter 11)
 *
 * This setting indicates the brightness of the LED.
 */
public class LedBrightnessCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x0B is parameter 11 as named above.
        return 0x0B;
    }

    @Override
    public int getSize() {
        // Brightness is sent as one byte.
        return 0x01;
    }
}
