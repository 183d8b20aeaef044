/*
 * An enum with one constant, DOUBLE_ALARM_TOGGLE, bound to a single
 * DoubleAlarmMessageToggleCapability made at enum initialization; getCapability returns that same
 * instance every call.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.sensor.firstalert;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.firstalert.zcombo.DoubleAlarmMessageToggleCapability;

public enum ZCombo {
    DOUBLE_ALARM_TOGGLE(new DoubleAlarmMessageToggleCapability());

    private Capability capability;

    ZCombo(Capability capability) {
        this.capability = capability;
    }

    public Capability getCapability() {
        return capability;
    }
}
