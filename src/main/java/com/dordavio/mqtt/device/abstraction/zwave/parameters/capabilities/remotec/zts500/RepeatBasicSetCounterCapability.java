/*
 * Supplies a Capability whose getNumber always returns 13 and whose getSize always returns 1; it
 * holds no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class RepeatBasicSetCounterCapability extends Capability {

    @Override
    public int getNumber() {
        return 13;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
