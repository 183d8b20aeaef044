/*
 * Supplies a Capability whose getNumber always returns 7 and whose getSize always returns 1; it
 * holds no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class ClearFilterCounterCapability extends Capability {

    @Override
    public int getNumber() {
        return 7;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
