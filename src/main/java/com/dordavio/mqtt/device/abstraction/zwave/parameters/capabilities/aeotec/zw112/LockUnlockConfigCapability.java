/*
 * Capability subclass that reports a fixed number, 252, and a fixed size, 1, through its two
 * overrides and keeps no state.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.aeotec.zw112;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;

public class LockUnlockConfigCapability extends Capability {

    @Override
    public int getNumber() {
        return 252;
    }

    @Override
    public int getSize() {
        return 1;
    }

}
