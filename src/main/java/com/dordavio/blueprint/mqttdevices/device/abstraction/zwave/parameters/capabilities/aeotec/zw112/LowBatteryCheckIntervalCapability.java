/*
 * Capability subclass for the zw112 package with parameter number 111 and size 4, the only zw112
 * capability here whose size is not 1.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

public class LowBatteryCheckIntervalCapability extends Capability {
    @Override
    public int getNumber() {
        return 111;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
