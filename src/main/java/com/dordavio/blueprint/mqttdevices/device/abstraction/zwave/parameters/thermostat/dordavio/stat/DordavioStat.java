/*
 * Ties each of the twelve DordavioStat constants to one Capability object, created once when the
 * enum is first loaded and handed out by getCapability to every caller. Constant names do not
 * always match their class names, so trace behaviour by the class and not the constant: HVAC_MODE
 * holds HvacSettingsCapability, and ALWAYS_ON holds AlwaysOnDisplayCapability.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.AlwaysOnDisplayCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DemandResponseCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DifferentialCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DifferentialV3Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DisplayUnitsCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.EcoModeCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.FactoryResetCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.HvacSettingsCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.LedDimmingCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.SwingCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.SwingV3Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.TemperatureCalibrationCapability;

public enum DordavioStat {
	DISPLAY_UNITS(new DisplayUnitsCapability()),
	HVAC_MODE(new HvacSettingsCapability()),
	ECO_MODE(new EcoModeCapability()),
	FACTORY_RESET(new FactoryResetCapability()),
	TEMP_CALIBRATION(new TemperatureCalibrationCapability()),
	LED_DIMMING(new LedDimmingCapability()),
	DEMAND_RESPONSE(new DemandResponseCapability()),
	/**
	 * SWING and SWING_V3 are separate constants backed by different classes, SwingCapability and
	 * SwingV3Capability, so code has to name the constant it wants.
	 */
	SWING(new SwingCapability()),
	SWING_V3(new SwingV3Capability()),
	/**
	 * DIFFERENTIAL and DIFFERENTIAL_V3 follow the same pattern, each with its own capability
	 * class.
	 */
	DIFFERENTIAL(new DifferentialCapability()),
	DIFFERENTIAL_V3(new DifferentialV3Capability()),
	ALWAYS_ON(new AlwaysOnDisplayCapability());
	
	/**
	 * Set only in the constructor and reassigned nowhere here, so each constant keeps its
	 * capability for the life of the class.
	 */
	private Capability capability;
	
	private DordavioStat(final Capability capability) {
		this.capability = capability;
	}

	public Capability getCapability() {
		return capability;
	}
}
