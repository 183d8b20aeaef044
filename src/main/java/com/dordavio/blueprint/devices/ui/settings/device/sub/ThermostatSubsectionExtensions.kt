/*
 * Gives Java callers a static entry point that hands the activity, thermostat and config straight
 * to the activity's checkForSystemDegradation extension.
 */
package com.dordavio.blueprint.devices.ui.settings.device.sub

import com.dordavio.blueprint.devices.model.Thermostat

class ThermostatSubsectionExtensions {

    companion object {
        @JvmStatic fun checkForSystemDegredation(
            activity: ThermostatSubsectionSettingsActivity,
            thermostat: Thermostat,
            config: ThermostatConfig
        ) {
            activity.checkForSystemDegradation(thermostat, config)
        }
    }
}
