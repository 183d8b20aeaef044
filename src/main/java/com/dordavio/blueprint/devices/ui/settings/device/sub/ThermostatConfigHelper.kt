/*
 * Reads the thermostat's settings once, when the helper is built, into a ThermostatConfig, and
 * sends new parameter values to the device. The device model decides which capability is read for
 * each setting, and on V3 hardware it also decides whether the value is divided by ten. Models
 * without a setting leave that setting null. configure never rebuilds the snapshot, so get() keeps
 * returning the values read at construction, and a new helper is needed to see changes.
 */
package com.dordavio.blueprint.devices.ui.settings.device.sub

import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.extensions.isV3Dordavio
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap.SupportedDevice
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat.DordavioStat
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec.ZTS110
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec.ZTS500

/**
 * Every read and every configure call goes through this one thermostat.
 */
class ThermostatConfigHelper(private val thermostat: Thermostat) {

    /**
     * Each setting is null on a device model that lacks it, which leaves its field null.
     */
    private val config = thermostat.run {
        // Three models report a temperature scale, each under its own capability; any other model
        // gets null here.
        val tempScale = when (mfgProductIdMatch) {
            SupportedDevice.Dordavio_Stat -> getValueForCapability(DordavioStat.DISPLAY_UNITS.capability).run {
                ConfigValue(first, second)
            }
            SupportedDevice.Remotec_ZTS500 -> getValueForCapability(ZTS500.TEMP_SCALE.capability).run {
                ConfigValue(first, second)
            }
            SupportedDevice.Remotec_ZTS110 -> getValueForCapability(ZTS110.TEMP_SCALE.capability).run {
                ConfigValue(first, second)
            }
            else -> null
        }
        // Only Dordavio_Stat reports an HVAC mode, so any other model leaves it null.
        val hvacMode = when (mfgProductIdMatch) {
            SupportedDevice.Dordavio_Stat -> getValueForCapability(DordavioStat.HVAC_MODE.capability).run {
                ConfigValue(first, second)
            }
            else -> null
        }
        // V3 firmware values are scaled by 10
        val differential = when (mfgProductIdMatch) {
            SupportedDevice.Dordavio_Stat -> getValueForCapability(
                (if (this.isV3Dordavio()) DordavioStat.DIFFERENTIAL_V3 else DordavioStat.DIFFERENTIAL).capability
            ).run {
                // The same V3 check picks the capability above and the divisor here, so the two
                // stay in step. For example, a raw V3 reading of 15 becomes 1.5, and a null
                // reading stays null instead of failing.
                ConfigValue(
                    first,
                    if (thermostat.isV3Dordavio()) second?.div(10.0) else second
                )
            }
            SupportedDevice.Remotec_ZTS500 -> getValueForCapability(ZTS500.DIFFERENTIAL.capability).run {
                ConfigValue(first, second)
            }
            SupportedDevice.Remotec_ZTS110 -> getValueForCapability(ZTS110.DIFFERENTIAL.capability).run {
                ConfigValue(first, second)
            }
            else -> null
        }
        // Swing follows the same V3 rule as the differential: a raw V3 reading of 5 becomes 0.5.
        val swing = when (mfgProductIdMatch) {
            SupportedDevice.Dordavio_Stat -> getValueForCapability(
                (if (this.isV3Dordavio()) DordavioStat.SWING_V3 else DordavioStat.SWING).capability
            ).run {
                ConfigValue(
                    first,
                    if (thermostat.isV3Dordavio()) second?.div(10.0) else second
                )
            }
            else -> null
        }
        // Temperature calibration is read unscaled, and only on Dordavio_Stat.
        val tempCal = when (mfgProductIdMatch) {
            SupportedDevice.Dordavio_Stat -> getValueForCapability(DordavioStat.TEMP_CALIBRATION.capability).run {
                ConfigValue(first, second)
            }
            else -> null
        }
        // LED dimming exists only on Dordavio_Stat.
        val ledBrightness = when (mfgProductIdMatch) {
            SupportedDevice.Dordavio_Stat -> getValueForCapability(DordavioStat.LED_DIMMING.capability).run {
                ConfigValue(first, second)
            }
            else -> null
        }
        // Always-on exists only on Dordavio_Stat.
        val alwaysOn = when (mfgProductIdMatch) {
            SupportedDevice.Dordavio_Stat -> getValueForCapability(DordavioStat.ALWAYS_ON.capability).run {
                ConfigValue(first, second)
            }
            else -> null
        }
        // Fahrenheit only when the scale value is exactly 0.0 (no scale value: units unsupported), and
        // always-on only when it is exactly 1 (no value: always-on unsupported). Brightness is truncated: 2.7 becomes 2.
        ThermostatConfig(
            celsius = tempScale?.value?.let { it != 0.0 },
            hvacMode = hvacMode?.value,
            differentialValue = differential?.value,
            swingValue = swing?.value,
            tempCalibration = tempCal?.value,
            ledDimming = ledBrightness?.value?.toInt(),
            displayAlwaysOn = alwaysOn?.value?.let { it.toInt() == 1 },
            auxModeEnabled = isAuxModeEnabled
        )
    }

    /**
     * Returns the same object on every call, including after a successful configure.
     */
    fun get() = config

    /**
     * Generates Java overloads so Java callers can leave out the trailing defaulted arguments.
     */
    @JvmOverloads
    fun configure(capability: Capability, value: Int,
                  updateCapabilityOnSuccess: Boolean = true,
                  callback: OnConfigureParameterCallback? = null) {
        // Nothing is sent until subscribe, and onStart fires at subscription, before any response
        // arrives.
        thermostat.configureParameter(capability, value)
                .doOnSubscribe { callback?.onStart() }
                .map { it.response }
                .subscribe({
                    // The local capability is updated before onComplete, so the callback already
                    // sees the new value. When updateCapabilityOnSuccess is false, the local value
                    // stays as it was even though the device accepted the change.
                    if (updateCapabilityOnSuccess) thermostat.updateConfigurationCapability(capability, value)
                    callback?.onComplete(it)
                }, {
                    // Failures reach only the callback, so with no callback nothing reports them.
                    callback?.onError(it)
                })
    }
}
