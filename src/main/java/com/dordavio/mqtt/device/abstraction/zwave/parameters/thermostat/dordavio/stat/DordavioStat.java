/*
 * Ties each of ten constants to one Capability instance. Each instance is created once, during
 * enum class initialization, and getCapability hands out that same object to every caller.
 */
package com.dordavio.mqtt.device.abstraction.zwave.parameters.thermostat.dordavio.stat;

import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.AlwaysOnDisplayCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DemandResponseCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DifferentialCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DisplayUnitsCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.EcoModeCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.FactoryResetCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.HvacSettingsCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.LedDimmingCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.SwingCapability;
import com.dordavio.mqtt.device.abstraction.zwave.parameters.capabilities.dordavio.stat.TemperatureCalibrationCapability;

/**
 * Constant order sets ordinal() and values() order, so reordering changes both. SWING and
 * DIFFERENTIAL use the dordavio.stat classes, not the ZTS500 ones of the same name.
 */
public enum DordavioStat {
    DISPLAY_UNITS(new DisplayUnitsCapability()),
    HVAC_MODE(new HvacSettingsCapability()),
    ECO_MODE(new EcoModeCapability()),
    FACTORY_RESET(new FactoryResetCapability()),
    TEMP_CALIBRATION(new TemperatureCalibrationCapability()),
    LED_DIMMING(new LedDimmingCapability()),
    DEMAND_RESPONSE(new DemandResponseCapability()),
    SWING(new SwingCapability()),
    DIFFERENTIAL(new DifferentialCapability()),
    ALWAYS_ON(new AlwaysOnDisplayCapability());

    /**
     * This field is never reassigned after the constructor. Each constant keeps one Capability for
     * the whole run, and all callers share it.
     */
    private Capability capability;

    /**
     * Enum constructors are implicitly private. They run once per constant, in declaration order,
     * when the enum class is first initialized.
     */
    DordavioStat(Capability capability) {
        this.capability = capability;
    }

    /**
     * Returns the stored reference rather than a copy. Any state changed through it is seen by
     * every other user of this constant.
     */
    public Capability getCapability() {
        return capability;
    }
}
