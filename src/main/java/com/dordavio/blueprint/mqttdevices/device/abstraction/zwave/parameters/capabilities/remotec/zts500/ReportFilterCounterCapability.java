package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Report Filter Counter Hours (Parameter 9)
 *
 * This indicates the number of hours between filter maintenance reports.
 */
public class ReportFilterCounterCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x09 is parameter 9 as named above.
        return 0x09;
    }

    @Override
    public int getSize() {
        // The hour interval is carried in one byte.
        return 0x01;
    }
}
