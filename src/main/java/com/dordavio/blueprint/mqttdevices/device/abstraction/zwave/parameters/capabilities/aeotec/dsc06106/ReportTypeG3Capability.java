/*
 * Describes the group 3 report parameter with a constant number and width, alongside its group 1
 * and 2 siblings; pickers show plain numbers.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsc06106;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Reports sent to group 3 (parameter 103), 4 bytes wide.
 */
public class ReportTypeG3Capability extends Capability {
    @Override
    public int getNumber() {
        return 103;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
