/*
 * Supplies a Capability whose getNumber always returns 12 and whose getSize always returns 1; it
 * holds no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class SleepTimerCapability extends Capability {

    @Override
    public int getNumber() {
        return 12;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
