/*
 * Reads the thermostat's HVAC system type from the setup repository, but never hands back Unknown.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases

import com.dordavio.blueprint.devices.model.HvacSystemType
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository.ThermostatSetupRepositoryImpl

class GetThermostatSystemTypeUseCase(private val repository: ThermostatSetupRepositoryImpl) {
  fun execute(): HvacSystemType = repository.systemType
      .let { systemType ->
        if (systemType == HvacSystemType.Unknown)
          // An Unknown type is reported as Conventional, so callers always get a concrete type.
          HvacSystemType.Conventional
        else
          systemType
      }
}
