/*
 * Fixed-value Capability: getNumber always returns 12 and getSize always returns 1, with no fields
 * or other behaviour.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts110;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class AutoReportTimeCapability extends Capability {

    @Override
    public int getNumber() {
        return 12;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
