/*
 * Capability subclass for the zw112 package that reports a fixed parameter number of 39 and a size
 * of 1.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

public class LowBatteryLevelCapability extends Capability {
    @Override
    public int getNumber() {
        return 39;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
