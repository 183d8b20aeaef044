/*
 * Describes the group reports default parameter as a Capability with a constant number and width;
 * the inherited getDisplayedValues leaves picker values as plain numbers.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Sets parameters 101 to 103 to their defaults (parameter 100), 1 byte wide.
 */
public class DefaultGroupReportsCapability extends Capability {
    @Override
    public int getNumber() {
        return 100;
    }

    @Override
    public int getSize() {
        return 1;
    }
}
