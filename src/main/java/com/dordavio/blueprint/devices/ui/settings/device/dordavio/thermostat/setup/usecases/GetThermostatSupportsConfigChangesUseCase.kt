/*
 * Asks the setup repository whether configuration changes are supported; callers invoke it
 * directly as useCase() rather than through execute.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases

import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository.ThermostatSetupRepository

class GetThermostatSupportsConfigChangesUseCase(private val repository: ThermostatSetupRepository) {
  operator fun invoke() = repository.supportsConfigChanges()
}
