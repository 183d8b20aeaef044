/*
 * Supplies a Capability whose getNumber always returns 14 and whose getSize always returns 1; it
 * holds no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class AutoReportTriggerThresholdCapability extends Capability {

    @Override
    public int getNumber() {
        return 14;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
