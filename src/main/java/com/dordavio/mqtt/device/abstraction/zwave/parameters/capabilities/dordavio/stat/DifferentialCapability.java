/*
 * Fixed-value Capability whose getNumber returns 9 and whose getSize returns 4 rather than 1, with
 * no other behaviour.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class DifferentialCapability extends Capability {

    @Override
    public int getNumber() {
        return 9;
    }

    @Override
    public int getSize() {
        return 4;
    }

}
