/*
 * Returns the thermostat icon held by the setup repository, passed through unchanged.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases

import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository.ThermostatSetupRepositoryImpl

class GetThermostatIconUseCase(private val repository: ThermostatSetupRepositoryImpl) {
  fun execute() = repository.icon
}
