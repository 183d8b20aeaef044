/*
 * Fixed-value Capability: getNumber always returns 1 and getSize always returns 1, with no fields
 * or other behaviour at all.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.firstalert.zcombo;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class DoubleAlarmMessageToggleCapability extends Capability {

    @Override
    public int getNumber() {
        return 1;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
