package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;

/**
 * Auto Report Trigger Threshold (Parameter 14)
 *
 * This setting indicates the amount of temperature variation that must
 * occur to cause an unsolicited report from the device.
 */
public class AutoReportTriggerThresholdCapability extends Capability {

    @Override
    public int getNumber() {
        // 0x0E is parameter 14 as named above.
        return 0x0E;
    }

    @Override
    public int getSize() {
        // One byte, so the temperature variation must fit a single byte value.
        return 0x01;
    }
}
