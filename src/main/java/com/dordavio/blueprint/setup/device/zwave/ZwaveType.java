/*
 * Names eleven Z-Wave device kinds as plain constants with no fields or methods.
 */
package com.dordavio.blueprint.setup.device.zwave;

public enum ZwaveType {
    THERMOSTAT,
    PWLY_THERMOSTAT,
    LIGHT_BULB,
    LIGHT_SWITCH,
    AEOTEC_PLUG,
    PLUG,
    SMOKE_DETECTOR,
    MOTION_SENSOR,
    MOISTURE_SENSOR,
    OPEN_CLOSE_SENSOR,
    DOOR_LOCK
}
