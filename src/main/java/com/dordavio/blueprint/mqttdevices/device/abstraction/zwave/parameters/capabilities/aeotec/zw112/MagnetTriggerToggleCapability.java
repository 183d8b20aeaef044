/*
 * Capability subclass for the zw112 package that reports parameter number 1 and size 1, both
 * returned as constants.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

public class MagnetTriggerToggleCapability extends Capability {
    @Override
    public int getNumber() {
        return 1;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
