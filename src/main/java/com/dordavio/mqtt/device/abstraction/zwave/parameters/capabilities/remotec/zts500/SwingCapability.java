/*
 * Supplies a Capability whose getNumber always returns 2 and whose getSize always returns 1, with
 * no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class SwingCapability extends Capability {

    @Override
    public int getNumber() {
        return 2;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
