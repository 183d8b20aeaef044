/*
 * Capability subclass for the zw112 package that reports a fixed parameter number of 101 and a
 * size of 1.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

public class LowBatteryCheckCapability extends Capability {
    @Override
    public int getNumber() {
        return 101;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
