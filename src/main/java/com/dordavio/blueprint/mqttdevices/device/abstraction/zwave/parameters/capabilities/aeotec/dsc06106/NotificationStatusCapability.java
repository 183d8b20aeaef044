package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Notification sent to group 1 when the load state changes (parameter 80), 1 byte wide.
 */
public class NotificationStatusCapability extends Capability {
    @Override
    public int getNumber() {
        return 80;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
