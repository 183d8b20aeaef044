/*
 * Supplies a Capability whose getNumber always returns 15 and whose getSize always returns 1; it
 * holds no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class AutoReportTimeCapability extends Capability {

    @Override
    public int getNumber() {
        return 15;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
