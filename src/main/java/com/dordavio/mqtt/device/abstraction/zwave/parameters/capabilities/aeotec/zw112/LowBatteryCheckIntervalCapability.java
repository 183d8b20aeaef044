/*
 * Fixed-value Capability whose getNumber returns 111 and whose getSize returns 4 rather than 1,
 * with no fields or other behaviour.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.aeotec.zw112;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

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
