/*
 * Ties each of the fourteen ZTS500 constants to one capability object from the remotec zts500
 * package, created once when the enum is first loaded and returned by getCapability. Its layout
 * matches ZTS110, but the capability classes come from a different package. Constants with the
 * same name in the two enums therefore hold objects of different classes.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec;

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.AutoReportTimeCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.AutoReportTriggerThresholdCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.ClearFilterCounterCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.CoolLowerLimitCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.DeadBandCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.DifferentialCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.HeatUpperLimitCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.LedBrightnessCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.RepeatBasicSetCounterCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.ReportFilterCounterCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.SensorTemperatureCalibrationCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.SetFilterCounterCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.SleepTimerCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.remotec.zts500.TemperatureScaleCapability;

public enum ZTS500 {
	TEMP_SCALE(new TemperatureScaleCapability()),
	DIFFERENTIAL(new DifferentialCapability()),
	DEAD_BAND(new DeadBandCapability()),
	HEAT_UPPER_LIMIT(new HeatUpperLimitCapability()),
	COOL_LOWER_LIMIT(new CoolLowerLimitCapability()),
	/**
	 * CLEAR_FILTER_COUNTER has no ZTS110 counterpart, since ZTS110 declares only
	 * SET_FILTER_COUNTER and REPORT_FILTER_COUNTER.
	 */
	CLEAR_FILTER_COUNTER(new ClearFilterCounterCapability()),
	SET_FILTER_COUNTER(new SetFilterCounterCapability()),
	REPORT_FILTER_COUNTER(new ReportFilterCounterCapability()),
	SENSOR_TEMP_CALIBRATION(new SensorTemperatureCalibrationCapability()),
	/**
	 * LED_BRIGHTNESS, SLEEP_TIMER and REPEAT_BASIC_SET_COUNTER likewise appear only in this enum.
	 */
	LED_BRIGHTNESS(new LedBrightnessCapability()),
	SLEEP_TIMER(new SleepTimerCapability()),
	REPEAT_BASIC_SET_COUNTER(new RepeatBasicSetCounterCapability()),
	/**
	 * AUTO_REPORT_TEMP holds an AutoReportTriggerThresholdCapability from the zts500 package, not
	 * the class ZTS110 uses under the same constant name.
	 */
	AUTO_REPORT_TEMP(new AutoReportTriggerThresholdCapability()),
	AUTO_REPORT_TIME(new AutoReportTimeCapability());

	
	/**
	 * Assigned once in the constructor and read only by getCapability; if a capability keeps
	 * state, every caller of the constant shares that state.
	 */
	private Capability capability;
	
	private ZTS500(final Capability capability) {
		this.capability = capability;
	}

	/**
	 * Returns the stored instance itself, so the same object comes back on every call.
	 */
	public Capability getCapability() {
		return capability;
	}
}
