/*
 * Describes the group 2 report parameter with a constant number and width; the inherited
 * getDisplayedValues leaves pickers showing plain numbers.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Reports sent to group 2 (parameter 102), 4 bytes wide.
 */
public class ReportTypeG2Capability extends Capability {
    @Override
    public int getNumber() {
        return 102;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
