/*
 * Describes the partner id parameter with a constant number and width; no display labels are
 * given, so pickers show plain numbers.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Partner id (parameter 200), 1 byte wide.
 */
public class PartnerIdCapability extends Capability {
    @Override
    public int getNumber() {
        return 200;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
