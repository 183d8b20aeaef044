/*
 * Ties each of the thirteen ZTS110 constants to one capability object from the remotec zts110
 * package, created once when the enum is first loaded and returned by getCapability. Ten of its
 * constant names also appear in ZTS500, but there they hold classes from the zts500 package. A
 * ZTS110 constant and a ZTS500 constant with the same name therefore hold objects of different
 * classes.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.AutoReportTimeCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.AutoReportTriggerThresholdCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.CoolLowerLimitCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.DeadBandCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.DifferentialCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.EasyModeCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.HeatUpperLimitCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.ReportFilterCounterCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.SensorTemperatureCalibrationCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.SetFilterCounterCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.SwingCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.TemperatureScaleCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts110.TimeFormatCapability;

public enum ZTS110 {
	/**
	 * SWING, EASY_MODE and TIME_FORMAT exist only here and have no ZTS500 counterpart.
	 */
	SWING(new SwingCapability()),
	DIFFERENTIAL(new DifferentialCapability()),
	SET_FILTER_COUNTER(new SetFilterCounterCapability()),
	REPORT_FILTER_COUNTER(new ReportFilterCounterCapability()),
	TEMP_SCALE(new TemperatureScaleCapability()),
	DEAD_BAND(new DeadBandCapability()),
	HEAT_UPPER_LIMIT(new HeatUpperLimitCapability()),
	COOL_LOWER_LIMIT(new CoolLowerLimitCapability()),
	EASY_MODE(new EasyModeCapability()),
	TIME_FORMAT(new TimeFormatCapability()),
	/**
	 * AUTO_REPORT_TEMP holds an AutoReportTriggerThresholdCapability, so the constant name and the
	 * class name differ.
	 */
	AUTO_REPORT_TEMP(new AutoReportTriggerThresholdCapability()),
	AUTO_REPORT_TIME(new AutoReportTimeCapability()),
	/**
	 * Declaration order sets ordinal() and the order of values(), so inserting or moving constants
	 * changes both for any code that relies on them.
	 */
	SENSOR_TEMP_CALIBRATION(new SensorTemperatureCalibrationCapability());
	
	private Capability capability;
	
	private ZTS110(final Capability capability) {
		this.capability = capability;
	}

	/**
	 * Returns the instance stored when the class loaded, the same object on every call.
	 */
	public Capability getCapability() {
		return capability;
	}
}
