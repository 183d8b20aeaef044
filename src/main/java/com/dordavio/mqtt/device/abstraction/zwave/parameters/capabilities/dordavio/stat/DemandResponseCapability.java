/*
 * Fixed-value Capability: getNumber always returns 7 and getSize always returns 1, with no fields
 * or other behaviour.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class DemandResponseCapability extends Capability {

    @Override
    public int getNumber() {
        return 7;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
