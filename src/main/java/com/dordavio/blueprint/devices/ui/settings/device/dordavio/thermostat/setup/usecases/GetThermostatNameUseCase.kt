/*
 * Returns the thermostat name held by the setup repository; UpdateThermostatNameUseCase writes the
 * same property.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases

import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository.ThermostatSetupRepositoryImpl

class GetThermostatNameUseCase(private val repository: ThermostatSetupRepositoryImpl) {
  fun execute() = repository.name
}
