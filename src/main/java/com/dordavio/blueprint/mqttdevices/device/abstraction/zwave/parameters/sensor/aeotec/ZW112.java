/*
 * Ties each ZW112 constant to one Capability object, built once when the enum is first loaded and
 * shared by all callers through getCapability. Six of the seven classes come from the zw112
 * capability package, and RESET_TO_FACTORY comes from the general aeotec package.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.sensor.aeotec;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.ResetToFactoryCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112.LockUnlockConfigCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112.LowBatteryCheckCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112.LowBatteryCheckIntervalCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112.LowBatteryLevelCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112.MagnetTriggerToggleCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.aeotec.zw112.WhichReportCapability;

public enum ZW112 {
	MAGNET_TRIGGER_TOGGLE(new MagnetTriggerToggleCapability()),
	LOW_BATTERY_LEVEL(new LowBatteryLevelCapability()),
	LOW_BATTERY_CHECK(new LowBatteryCheckCapability()),
	LOW_BATTERY_CHECK_INTERVAL(new LowBatteryCheckIntervalCapability()),
	/**
	 * WHICH_REPORT holds the zw112 WhichReportCapability, not the dsb45 class with the same simple
	 * name that DSB45 uses.
	 */
	WHICH_REPORT(new WhichReportCapability()),
	LOCK_UNLOCK_CONFIG(new LockUnlockConfigCapability()),
	RESET_TO_FACTORY(new ResetToFactoryCapability());
	
	private Capability capability;
	
	private ZW112(final Capability capability) {
		this.capability = capability;
	}

	/**
	 * Returns the same instance on every call, so any state a capability keeps is seen by every
	 * user of this constant.
	 */
	public Capability getCapability() {
		return capability;
	}
}
