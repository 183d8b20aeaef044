/*
 * Fixed-value Capability: getNumber always returns 11 and getSize always returns 1, with no fields
 * or other behaviour.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class AlwaysOnDisplayCapability extends Capability {

    @Override
    public int getNumber() {
        return 11;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
