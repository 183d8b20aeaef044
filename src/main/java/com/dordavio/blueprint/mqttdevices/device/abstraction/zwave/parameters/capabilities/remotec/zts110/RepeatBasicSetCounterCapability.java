/*
 * Capability subclass for the zts110 package that reports a fixed parameter number of 10 and a
 * size of 1.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

public class RepeatBasicSetCounterCapability extends Capability {
    @Override
    public int getNumber() {
        return 10;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
