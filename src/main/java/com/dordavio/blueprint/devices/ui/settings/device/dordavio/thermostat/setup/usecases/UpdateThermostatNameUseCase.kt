/*
 * Writes a new thermostat name into the setup repository's name property, which
 * GetThermostatNameUseCase reads back.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases

import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository.ThermostatSetupRepositoryImpl

class UpdateThermostatNameUseCase(private val repository: ThermostatSetupRepositoryImpl) {
  fun execute(name: String) { repository.name = name }
}
