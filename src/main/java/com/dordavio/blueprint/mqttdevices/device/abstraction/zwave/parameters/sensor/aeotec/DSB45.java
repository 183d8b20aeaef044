/*
 * Ties each DSB45 constant to one Capability object, built once when the enum is first loaded and
 * then shared by every caller. Code reaches that object through getCapability, and the constant
 * carries no other data.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.sensor.aeotec;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.ResetToFactoryCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsb45.BasicSetToggleCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsb45.BinaryReportToggleCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsb45.WakeUpOnPowerCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.dsb45.WhichReportCapability;

public enum DSB45 {
	BINARY_REPORT_TOGGLE(new BinaryReportToggleCapability()),
	WAKE_UP_ON_POWER(new WakeUpOnPowerCapability()),
	BASIC_SET_TOGGLE(new BasicSetToggleCapability()),
	WHICH_REPORT(new WhichReportCapability()),
	/**
	 * RESET_TO_FACTORY uses the general aeotec ResetToFactoryCapability class, which ZW112 also
	 * uses, but each enum creates its own instance of it.
	 */
	RESET_TO_FACTORY(new ResetToFactoryCapability());

	private Capability capability;

	private DSB45(final Capability capability) {
		this.capability = capability;
	}

	public Capability getCapability() {
		return capability;
	}
}
