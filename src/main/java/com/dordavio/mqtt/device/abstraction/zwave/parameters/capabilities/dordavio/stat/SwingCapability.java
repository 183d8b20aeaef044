/*
 * Capability with number 8 and size 1 that also exposes a fixed inclusive range through getMin,
 * which returns 1, and getMax, which returns 3.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class SwingCapability extends Capability {

    public int getMax() {
        return 3;
    }

    public int getMin() {
        return 1;
    }

    @Override
    public int getNumber() {
        return 8;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
