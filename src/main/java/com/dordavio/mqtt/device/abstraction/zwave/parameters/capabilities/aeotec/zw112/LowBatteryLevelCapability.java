/*
 * Fixed-value Capability: getNumber always returns 39 and getSize always returns 1, with no fields
 * or other behaviour.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.aeotec.zw112;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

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
