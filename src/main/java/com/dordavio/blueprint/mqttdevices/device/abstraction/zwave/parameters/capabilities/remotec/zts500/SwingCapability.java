package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Swing Parameter (Parameter 2)
 *
 * This setting indicates how much the display temperature must deviate from the set point
 * before the Heat and Cool circuits are enabled.
 */
public class SwingCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x02 is parameter 2 as named above.
        return 0x02;
    }

    @Override
    public int getSize() {
        // The deviation value is carried in one byte.
        return 0x01;
    }
}
