/*
 * Fixed-value Capability: getNumber always returns 14 and getSize always returns 1, with no fields
 * or other behaviour.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts110;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class DeadBandCapability extends Capability {

    @Override
    public int getNumber() {
        return 14;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
