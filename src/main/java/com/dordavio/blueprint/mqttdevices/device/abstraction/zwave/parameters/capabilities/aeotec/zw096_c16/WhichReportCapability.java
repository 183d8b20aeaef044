/*
 * Describes the group 1 report parameter, whose number and width equal those of dsc06106's
 * ReportTypeG1Capability; pickers show plain numbers.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw096_c16;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Reports sent to group 1 (parameter 101), 4 bytes wide.
 */
public class WhichReportCapability extends Capability {
    @Override
    public int getNumber() {
        return 101;
    }

    @Override
    public int getSize() {
        return 4;
    }
}
