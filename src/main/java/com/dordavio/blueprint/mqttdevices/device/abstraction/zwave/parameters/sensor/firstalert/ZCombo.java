/*
 * Ties the single ZCombo constant, DOUBLE_ALARM_TOGGLE, to one DoubleAlarmMessageToggleCapability
 * instance, created when the enum loads and returned unchanged by getCapability on every call.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.sensor.firstalert;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.firstalert.zcombo.DoubleAlarmMessageToggleCapability;

public enum ZCombo {
	DOUBLE_ALARM_TOGGLE(new DoubleAlarmMessageToggleCapability());

	private Capability capability;

	private ZCombo(final Capability capability) {
		this.capability = capability;
	}

	public Capability getCapability() {
		return capability;
	}
}
