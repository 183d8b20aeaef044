/*
 * Fixed-value Capability: getNumber always returns 11 and getSize always returns 1, with no fields
 * or other behaviour at all.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts110;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class AutoReportTriggerThresholdCapability extends Capability {

    @Override
    public int getNumber() {
        return 11;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
