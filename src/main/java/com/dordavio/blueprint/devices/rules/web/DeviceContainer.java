package com.dordavio.blueprint.devices.rules.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.devices.model.Sensor;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;

/**
 * Class used to bundle existing devices into a manageable object format that can
 * easily be converted to JSON format
 *
 * This class is abstracted out of {@link Device} and provides a way to
 * add additional content that maybe does not exist in the mqttdevices object model
 *
 * @see Device
 */
@Deprecated
public class DeviceContainer {

    private final String UUID     = "uuid";
    private final String TYPE     = "type";
    private final String GROUP    = "group";
    private final String SET_TYPE = "setType";
    private final String NAME     = "name";
    private final String UNITS    = "units";
    private final String HIDE_AUTO = "hideAuto";

    // Required fields
    private java.util.UUID uuid;
    private String type;

    // Optional fields that must be returned as
    // null if they do not exist
    private String group;
    private String setType;
    private String name;

    // Sensor info {@link Device}
    private TemperatureUnits units;

    // optional metadata field for thermostat
    private Boolean hideAuto;

    public DeviceContainer(Device device) {
        setup(device);
    }

    /**
     * hideAuto must be computed last. toJson unboxes it, and shouldHideAuto is what guarantees it
     * is non-null.
     */
    private void setup(Device device) {
        uuid     = device.getUuid();
        type     = typeToString(device.getType());
        group    = getGroup(device);
        name     = device.getName();
        setType  = getSetType(device);
        units    = getUnitsForDevice(device);
        hideAuto = shouldHideAuto(device);
    }

    private String getSetType(Device device) {
        // The multilevel check comes first. A device that is both multilevel and binary is only
        // reported as binary when its brightness is disabled by force.
        if (device.isMultiLevelSwitch() && !device.isBrightnessDisabledByForce()) {
            return "multilevel_switch";
        }
        if (device.isBinarySwitch()) {
            return "binary_switch";
        }
        if (device.isBasic()) {
            return "basic";
        }
        return null;
    }

    /**
     * Types not listed here map to null, and RulesUtil drops devices whose type is null.
     */
    private String typeToString(Type type) {
        switch (type) {
            case INDOOR_LIGHTING:
                return "light";
            case PLUG:
                return "plug";
            case OPENCLOSE:
                return "open-close";
            case THERMOSTAT:
                return "thermostat";
            case MOTION:
                return "motion";
            case WATER:
                return "moisture";
            case SMOKE:
                return "smoke";
        }
        return null;
    }

    public String getGroup(Device device) {
        return device.getGroupName();
    }

    public java.util.UUID getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getSetType() {
        return setType;
    }

    private TemperatureUnits getUnitsForDevice(Device device) {
        if (device instanceof Sensor) {
            return ((Sensor) device).isCelsius() ? TemperatureUnits.CELSIUS : TemperatureUnits.FAHRENHEIT;
        }
        return null;
    }

    private TemperatureUnits getUnitsForDevice() { return units; }

    /**
     * Auto mode is hidden for Dordavio thermostats; anything else defaults to false.
     *
     * @return whether to hide auto in the UI
     */
    private boolean shouldHideAuto(Device device) {
        if(device.getType() == Type.THERMOSTAT && device.isDordavioDevice()) {
            hideAuto = true;
        }
        return hideAuto == null ? hideAuto = false : hideAuto;
    }

    private boolean shouldHideAuto() {
        return hideAuto;
    }

    /**
     * uuid must be non-null or toString throws. name is written even when null. hideAuto is
     * written only when true, so its key is either absent or true.
     */
    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        json.addProperty(UUID,     getUuid().toString());
        json.addProperty(TYPE,     getType());

        if(getGroup() != null)
            json.addProperty(GROUP, getGroup());

        json.addProperty(NAME, getName());

        if(setType != null)
            json.addProperty(SET_TYPE, getSetType());

        if(units != null)
            json.addProperty(UNITS, getUnitsForDevice().getId());

        if(hideAuto)
            json.addProperty(HIDE_AUTO, shouldHideAuto());

        return json;
    }
}
