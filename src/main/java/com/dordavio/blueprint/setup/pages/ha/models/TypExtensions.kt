/*
 * Maps a device Type to three presentation values: a user-facing name, a drawable resource id and
 * an event-tag suffix. Each mapping is a when expression with an else branch, so Type values not
 * listed fall back to "Device" or a generic drawable instead of failing.
 */
package com.dordavio.blueprint.setup.pages.ha.models

import com.dordavio.blueprint.R
import com.dordavio.blueprint.mqttdevices.device.metadata.Type

fun Type.toReadableName() = when(this) {
    Type.INDOOR_LIGHTING, Type.OUTDOOR_LIGHTING -> "Light"
    Type.PLUG -> "Plug"
    Type.THERMOSTAT -> "Thermostat"
    Type.DOOR_LOCK -> "Door Lock"
    Type.SENSOR -> "Sensor"
    Type.WATER -> "Water Sensor"
    Type.MOTION -> "Motion Sensor"
    Type.OPENCLOSE -> "Open/Close Sensor"
    Type.SMOKE -> "Smoke/CO Detector"
    Type.SECONDARY_CONTROLLER -> "Secondary Controller"
    Type.CLAMP -> "Clamp"
    else -> "Device" // Fallback for types without a specific name
}

fun Type.deviceIcon(): Int {
    return when (this) {
        Type.THERMOSTAT -> R.drawable.ic_generic_zwave_setup_stat
        Type.PLUG -> R.drawable.ic_generic_zwave_setup_plug
        Type.DOOR_LOCK -> R.drawable.ic_generic_zwave_setup_doorlock
        // SENSOR reuses the motion drawable, so generic and motion sensors show the same icon.
        Type.SENSOR -> R.drawable.ic_generic_zwave_setup_sensor_motion
        Type.SMOKE -> R.drawable.ic_generic_zwave_setup_sensor_smoke
        Type.WATER -> R.drawable.ic_generic_zwave_setup_sensor_moisture
        Type.MOTION -> R.drawable.ic_generic_zwave_setup_sensor_motion
        Type.OPENCLOSE -> R.drawable.ic_generic_zwave_setup_sensor_openclose
        Type.INDOOR_LIGHTING, Type.OUTDOOR_LIGHTING -> R.drawable.ic_generic_zwave_setup_light_bulb
        // SECONDARY_CONTROLLER shares the plug drawable.
        Type.SECONDARY_CONTROLLER -> R.drawable.ic_generic_zwave_setup_plug
        Type.CLAMP -> R.drawable.ic_aeotec_zwave_setup_clamps
        else -> R.drawable.ic_zigbee_setup_generic
    }
}

/**
 * This differs from toReadableName: SENSOR and SECONDARY_CONTROLLER fall through to "Device", and
 * words are joined without spaces. For example, WATER gives "MoistureSensor" rather than "Water
 * Sensor".
 */
fun Type.eventTagSuffix() = when(this) {
    Type.INDOOR_LIGHTING, Type.OUTDOOR_LIGHTING -> "Light"
    Type.PLUG -> "Plug"
    Type.THERMOSTAT -> "Thermostat"
    Type.SMOKE -> "SmokeSensor"
    Type.MOTION -> "MotionSensor"
    Type.WATER -> "MoistureSensor"
    Type.OPENCLOSE -> "OpenCloseSensor"
    Type.CLAMP -> "Clamps"
    Type.DOOR_LOCK -> "DoorLock"
    else -> "Device" // Fallback for types without a specific tag
}
