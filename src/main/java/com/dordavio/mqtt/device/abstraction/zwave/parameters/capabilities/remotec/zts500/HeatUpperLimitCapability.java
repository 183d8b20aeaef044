/*
 * Supplies a Capability whose getNumber always returns 5 and whose getSize always returns 1; it
 * holds no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class HeatUpperLimitCapability extends Capability {

    @Override
    public int getNumber() {
        return 5;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
