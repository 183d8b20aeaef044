package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Dead Band (Parameter 4)
 *
 * This setting indicates the desired gap between the Coming On and Coming Off points.
 */
public class DeadBandCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x04 is parameter 4 as named above.
        return 0x04;
    }

    @Override
    public int getSize() {
        // The gap is sent as one byte.
        return 0x01;
    }
}
