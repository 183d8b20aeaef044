/*
 * Enumerates device types, each carrying an internal id, a name used for lookup and display, an
 * optional Category and a flag telling whether the device requires inclusion. Two static lookups
 * resolve a constant from a name, ignoring case, or from an internal id, both by a linear scan
 * returning null when nothing matches. toString yields the name, so string concatenation and
 * logging show "Thermostat" rather than THERMOSTAT.
 */
package com.dordavio.mqtt.device.metadata;

import com.google.gson.annotations.SerializedName;

/**
 * Device types, each with an internal id, a name, a {@link Category} and whether the device
 * requires inclusion.
 */
public enum Type {

    /**
     * The only constant with a null category, so getCategoryOfType returns null for it and callers
     * reading the category must handle that.
     */
    ENERGY_BRIDGE(-12, "EnergyBridge", null, false),
    @SerializedName(value = "ElectricDryer")
    ELECTRIC_DRYER(1, "ElectricDryer", Category.APPLIANCES, false),
    @SerializedName(value = "ElectricMeterAmi")
    ELECTRIC_METER_AMI(2, "ElectricMeterAmi", Category.METER, false),
    @SerializedName(value = "ElectricWaterHeater")
    ELECTRIC_WATER_HEATER(3, "ElectricWaterHeater", Category.APPLIANCES, false),
    @SerializedName(value = "GasDryer")
    GAS_DRYER(4, "GasDryer", Category.APPLIANCES, false),
    @SerializedName(value = "GasMeterAmi")
    GAS_METER_AMI(5, "GasMeterAmi", Category.METER, false),
    @SerializedName(value = "GasWaterHeater")
    GAS_WATER_HEATER(6, "GasWaterHeater", Category.APPLIANCES, false),
    @SerializedName(value = "IndoorLighting")
    INDOOR_LIGHTING(7, "IndoorLighting", Category.LIGHTING, true),
    @SerializedName(value = "OutdoorLighting")
    OUTDOOR_LIGHTING(8, "OutdoorLighting", Category.LIGHTING, true),
    @SerializedName(value = "Refrigerator")
    REFRIGERATOR(9, "Refrigerator", Category.APPLIANCES, false),
    @SerializedName(value = "Thermostat")
    THERMOSTAT(10, "Thermostat", Category.HVAC, true),
    @SerializedName(value = "Washer")
    WASHER(11, "Washer", Category.APPLIANCES, false),
    @SerializedName(value = "ElectricMeter")
    ELECTRIC_METER(12, "ElectricMeter", Category.METER, false),
    @SerializedName(value = "GasMeter")
    GAS_METER(13, "GasMeter", Category.METER, false),
    HVAC_COOL(14, "Cool", Category.VIRTUAL, false),
    HVAC_FAN(15, "Fan", Category.VIRTUAL, false),
    HVAC_HEAT_ELECTRIC(16, "Heat", Category.VIRTUAL, false),
    HVAC_AGGREGATE(17, "HvacAggregate", Category.VIRTUAL, false),
    @SerializedName(value = "Plug")
    PLUG(18, "Plug", Category.OTHER, true),
    @SerializedName(value = "Sensor")
    SENSOR(19, "Sensor", Category.SENSOR, true),
    @SerializedName(value = "Smoke")
    SMOKE(20, "Smoke", Category.SENSOR, true),
    @SerializedName(value = "Water")
    WATER(21, "Water", Category.SENSOR, true),
    @SerializedName(value = "Motion")
    MOTION(22, "Motion", Category.SENSOR, true),
    @SerializedName(value = "OpenClose")
    OPENCLOSE(23, "OpenClose", Category.SENSOR, true),
    @SerializedName(value = "SecondaryController")
    SECONDARY_CONTROLLER(24, "SecondaryController", Category.OTHER, true),
    @SerializedName(value = "Alexa")
    ALEXA(25, "Alexa", Category.CONNECTED_HOME, false),
    @SerializedName(value = "GoogleHome")
    GOOGLE_HOME(26, "GoogleHome", Category.CONNECTED_HOME, false),
    @SerializedName(value = "IFTTT")
    IFTTT(27, "IFTTT", Category.CONNECTED_HOME, false),
    @SerializedName(value = "DoorLock")
    DOOR_LOCK(28, "DoorLock", Category.OTHER, true),
    CLAMP(29, "Clamps", Category.METER, true),
    GAS_METER_AMR(30, "GasMeterAmr", Category.METER, false);

    private int internalId;
    private String name;
    private Category category;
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
     * Compared with equalsIgnoreCase, so "openclose" and "OPENCLOSE" both give OPENCLOSE; a null
     * name returns null since equalsIgnoreCase(null) is false.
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
     * Ids are distinct across the table, so at most one constant matches; for example -12 gives
     * ENERGY_BRIDGE and 0 gives null.
     */
    public static Type lookup(int id) {
        for (Type type : values()) {
            if (type.getInternalId() == id) {
                return type;
            }
        }

        return null;
    }

    public Category getCategoryOfType() {
        return category;
    }

    /**
     * True for the lighting, thermostat, plug, sensor-category, door lock, secondary controller
     * and CLAMP constants, false for every other one.
     */
    public boolean requiresInclusion() {
        return requiresInclusion;
    }

    @Override
    public String toString() {
        return getName();
    }

}
