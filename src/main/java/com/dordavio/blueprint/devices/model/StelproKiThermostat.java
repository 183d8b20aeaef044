/*
 * Heat-only thermostat model that narrows the setpoint range, offers just HEAT and
 * ENERGY_SAVE_HEAT, and reports no mode changes, aux or auto support, with a single icon.
 */
package com.dordavio.blueprint.devices.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;

import java.util.Arrays;
import java.util.List;

public class StelproKiThermostat extends Thermostat {

    public StelproKiThermostat(Device device, JsonObject state) {
        super(device, state);
    }

    public StelproKiThermostat(Device device) {
        super(device);
    }

    @Override protected void init() {
        super.init();

        // super.init() runs first, so these limits replace whatever the parent set: 41–86 °F and
        // 5–30 °C.
        MIN_SETPOINT_F = 41;
        MAX_SETPOINT_F = 86;

        MIN_SETPOINT_C = 5;
        MAX_SETPOINT_C = 30;
    }

    @Override
    public String getName() {
        // TextUtils.isEmpty treats both null and "" as empty, so a device with no stored name gets
        // the fixed label; any other name comes from super.getName().
        if (TextUtils.isEmpty(super.getNameInternal()))
            return "Stelpro Thermostat";
        return super.getName();
    }

    @Override
    public String getLogTag() {
        // Builds a tag like "StelproKiThermostat::Name(12345)", adding the hashCode to help tell
        // apart instances that share a display name.
        return StelproKiThermostat.class.getSimpleName().concat("::").concat(getName()).concat("(").concat(String.valueOf(this.hashCode())).concat(")");
    }

    @Override
    public List<OperatingMode> getSupportedOperatingModes() {
        return Arrays.asList(OperatingMode.HEAT, OperatingMode.ENERGY_SAVE_HEAT);
    }

    @Override
    public boolean supportsModeChanges() {
        return false;
    }

    @Override
    public int[] getPossibleIcons() {
        return new int[] { R.drawable.ic_devices_stat };
    }

    @Override
    public boolean supportsAux() {
        return false;
    }

    @Override
    public boolean supportsAuto() {
        return false;
    }
}
