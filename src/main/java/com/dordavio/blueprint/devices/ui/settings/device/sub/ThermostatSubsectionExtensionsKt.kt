/*
 * Shows a one-button warning dialog when the current swing and differential settings may harm the
 * battery, the system or a heat pump, and does nothing otherwise. JvmName sets the Java class name
 * for these top-level functions.
 */
@file:JvmName("ThermostatSubsectionExtensionsKt")

package com.dordavio.blueprint.devices.ui.settings.device.sub

import androidx.appcompat.app.AlertDialog
import com.dordavio.blueprint.R
import com.dordavio.blueprint.devices.model.HvacSystemType
import com.dordavio.blueprint.devices.model.Thermostat
import com.dordavio.blueprint.devices.model.isUsingHeatPump
import com.dordavio.blueprint.extensions.buttonsToSpec

internal fun ThermostatSubsectionSettingsActivity.checkForSystemDegradation(
    thermostat: Thermostat,
    config: ThermostatConfig
) {
    val differential = config.differential
    val swing = config.swing
    val usingHeatPump = thermostat.isUsingHeatPump(HvacSystemType.byMode(config.getHvacMode()))
    val hasBattery = thermostat.batteryState.hasBattery()
    // The first matching case wins. A swing of exactly 0.5 always gives the battery or system
    // message, so the heat pump message appears only when swing is not 0.5 and equals the
    // differential, for example both 1.0 with a heat pump.
    val messageResId = when {
        swing == 0.5 && hasBattery -> R.string.swing_negative_impact_on_battery_message
        swing == 0.5 && !hasBattery -> R.string.swing_negative_impact_on_system_message
        usingHeatPump && differential == swing -> R.string.swing_negative_impact_heat_pump_message
        else -> null
    }
    messageResId?.also {
        AlertDialog
            .Builder(this, R.style.AppTheme_Dialog_Alert)
            .setTitle(R.string.swing_negative_impact_title)
            .setMessage(it)
            .setPositiveButton(R.string.button_got_it, null)
            .create()
            .apply {
                show()
                // Applied only after show(), on the dialog that was just displayed.
                buttonsToSpec()
            }
    }
}
