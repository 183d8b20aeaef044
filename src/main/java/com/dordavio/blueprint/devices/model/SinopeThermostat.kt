/*
 * Specializes Thermostat for a heat-only model. init narrows the setpoint limits, the supported
 * operating modes are heat and energy-save heat, and auto, aux and mode changes all report
 * unsupported.
 */
package com.dordavio.blueprint.devices.model

import android.text.TextUtils
import com.google.gson.JsonObject
import com.dordavio.blueprint.R
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode

/**
 * Device wrapper for the Sinope thermostats
 */
class SinopeThermostat(device: Device) : Thermostat(device) {

    // The JSON payload is not used by this thermostat type.
    constructor(device: Device, json: JsonObject) : this(device)

    override fun init() {
        super.init()
        // super.init() runs first so these limits replace whatever the base init sets; 41–86 °F
        // and 5–30 °C describe the same range.
        MIN_SETPOINT_F = 41
        MAX_SETPOINT_F = 86
        MIN_SETPOINT_C = 5
        MAX_SETPOINT_C = 30
    }

    override fun getName(): String =
        if (TextUtils.isEmpty(nameInternal)) "Sinope Thermostat" else super.getName()

    override fun getLogTag(): String =
        SinopeThermostat::class.java.simpleName + "::" + name + "(" + hashCode() + ")"

    override fun getSupportedOperatingModes(): List<OperatingMode> =
        listOf(OperatingMode.HEAT, OperatingMode.ENERGY_SAVE_HEAT)

    override fun getPossibleIcons(): IntArray =
        intArrayOf(R.drawable.ic_devices_stat)

    /**
     * These three false flags match the heat-only mode list above.
     */
    override fun supportsAuto(): Boolean = false
    override fun supportsAux(): Boolean = false
    override fun supportsModeChanges(): Boolean = false
}
