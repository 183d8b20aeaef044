/*
 * Fixed-value Capability: getNumber always returns 4 and getSize always returns 1, with no fields
 * or other behaviour.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts110;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class ReportFilterCounterCapability extends Capability {

    @Override
    public int getNumber() {
        return 4;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
