package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Auto report Time (Parameter 15)
 *
 * This setting indicates the frequency of the automatic reports.
 */
public class AutoReportTimeCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x0F is parameter 15 as named above; the device addresses this setting by that number.
        return 0x0F;
    }

    @Override
    public int getSize() {
        // The value is sent as one byte.
        return 0x01;
    }
}
