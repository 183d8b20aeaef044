/*
 * Lists device types, each tied to an internal id, a display name, an optional Category and a flag
 * for whether the device requires inclusion. A type can be found again from either its name or its
 * id. toString gives the name, so text output and lookup(String) agree.
 */
package com.dordavio.blueprint.mqttdevices.device.metadata;

import com.google.gson.annotations.SerializedName;

public enum Type {

	/**
	 * This is the only type with a null category, so getCategoryOfType returns null for it and
	 * callers reading the category must handle that.
	 */
	ENERGY_BRIDGE(-12, "EnergyBridge", null, false),
	@SerializedName("ElectricDryer")
	ELECTRIC_DRYER(1, "ElectricDryer", Category.APPLIANCES, false),
	@SerializedName("ElectricMeterAmi")
	ELECTRIC_METER_AMI(2, "ElectricMeterAmi", Category.METER, false),
	@SerializedName("ElectricWaterHeater")
	ELECTRIC_WATER_HEATER(3, "ElectricWaterHeater", Category.APPLIANCES, false),
	@SerializedName("GasDryer")
	GAS_DRYER(4, "GasDryer", Category.APPLIANCES, false),
	@SerializedName("GasMeterAmi")
	GAS_METER_AMI(5, "GasMeterAmi", Category.METER, false),
	@SerializedName("GasWaterHeater")
	GAS_WATER_HEATER(6, "GasWaterHeater", Category.APPLIANCES, false),
	@SerializedName("IndoorLighting")
	INDOOR_LIGHTING(7, "IndoorLighting", Category.LIGHTING, true),
	@SerializedName("OutdoorLighting")
	OUTDOOR_LIGHTING(8, "OutdoorLighting", Category.LIGHTING, true),
	@SerializedName("Refrigerator")
	REFRIGERATOR(9, "Refrigerator", Category.APPLIANCES, false),
	@SerializedName("Thermostat")
	THERMOSTAT(10, "Thermostat", Category.HVAC, true),
	@SerializedName("Washer")
	WASHER(11, "Washer", Category.APPLIANCES, false),
	@SerializedName("ElectricMeter")
	ELECTRIC_METER(12, "ElectricMeter", Category.METER, false),
	@SerializedName("GasMeter")
	GAS_METER(13, "GasMeter", Category.METER, false),
	/**
	 * These four virtual HVAC entries have short names such as "Heat", so lookup("heat") gives
	 * HVAC_HEAT_ELECTRIC.
	 */
	HVAC_COOL(14, "Cool", Category.VIRTUAL, false),
	HVAC_FAN(15, "Fan", Category.VIRTUAL, false),
	HVAC_HEAT_ELECTRIC(16, "Heat", Category.VIRTUAL, false),
	HVAC_AGGREGATE(17, "HvacAggregate", Category.VIRTUAL, false),
	@SerializedName("Plug")
	PLUG(18, "Plug", Category.OTHER, true),
	@SerializedName("Sensor")
	SENSOR(19, "Sensor", Category.SENSOR, true),
	@SerializedName("Smoke")
	SMOKE(20, "Smoke", Category.SENSOR, true),
	@SerializedName("Water")
	WATER(21, "Water", Category.SENSOR, true),
	@SerializedName("Motion")
	MOTION(22, "Motion", Category.SENSOR, true),
	@SerializedName("OpenClose")
	OPENCLOSE(23, "OpenClose", Category.SENSOR, true),
	@SerializedName("SecondaryController")
	SECONDARY_CONTROLLER(24, "SecondaryController", Category.OTHER, true),
	@SerializedName("Alexa")
	ALEXA(25, "Alexa", Category.CONNECTED_HOME, false),
	@SerializedName("GoogleHome")
	GOOGLE_HOME(26, "GoogleHome", Category.CONNECTED_HOME, false),
	@SerializedName("IFTTT")
	IFTTT(27, "IFTTT", Category.CONNECTED_HOME, false),
	@SerializedName("DoorLock")
    DOOR_LOCK(28, "DoorLock", Category.OTHER, true),
    /**
     * The display name "Clamps" differs from the constant, and with no SerializedName Gson uses
     * "CLAMP" while lookup needs "Clamps".
     */
    CLAMP(29, "Clamps", Category.METER, true),
    GAS_METER_AMR(30, "GasMeterAmr", Category.METER, false),
    OTHER(31, "Other", Category.OTHER, false),
    /**
     * The name has a space, so lookup must be given "Always On" (in any case) to find it.
     */
    ALWAYS_ON(32, "Always On", Category.VIRTUAL, false);

	private int internalId;
	private String name;
	private Category category;
	/**
	 * True for the lighting, thermostat, plug, sensor, secondary controller, door lock and clamp
	 * types.
	 */
	private boolean requiresInclusion;

	Type(int internalId, String name, Category category, boolean requiresInclusion) {
		this.internalId = internalId;
		this.name = name;
		this.category = category;
		this.requiresInclusion = requiresInclusion;
	}

	public int getInternalId() {
		return internalId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Scans in declaration order and returns the first case-insensitive match; for example
	 * "thermostat" gives THERMOSTAT, while an unknown or null name gives null.
	 */
	public static Type lookup(String name) {
		for (Type type : values()) {
			if (type.getName().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Matches on the internal id, for example 10 gives THERMOSTAT and -12 gives ENERGY_BRIDGE; an
	 * id not in the table, such as 0, returns null.
	 */
	public static Type lookup(int internalId) {
		for (Type type : values()) {
			if (type.getInternalId() == internalId) {
				return type;
			}
		}
		return null;
	}

	public Category getCategoryOfType() {
		return category;
	}

	public boolean requiresInclusion() {
		return requiresInclusion;
	}

	@Override
	public String toString() {
		return getName();
	}
}
