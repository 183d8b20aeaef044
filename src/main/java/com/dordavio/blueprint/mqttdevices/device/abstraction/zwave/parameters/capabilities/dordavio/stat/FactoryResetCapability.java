/*
 * Capability subclass for the stat package that reports a fixed parameter number of 4 and a size
 * of 1.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

public class FactoryResetCapability extends Capability {
    @Override
    public int getNumber() {
        return 4;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
