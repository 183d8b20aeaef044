/*
 * Sends a new HVAC system type to the repository and reports progress as a stream of Result
 * values: Loading first, then Success or Failure.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.usecases

import com.dordavio.blueprint.devices.model.HvacSystemType
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.repository.ThermostatSetupRepositoryImpl

import io.reactivex.Observable

class UpdateThermostatSystemTypeUseCase(private val repository: ThermostatSetupRepositoryImpl) {
  sealed class Result {
    object Loading : Result()
    data class Success(val type: HvacSystemType) : Result()
    data class Failure(val throwable: Throwable) : Result()
  }
  
  /**
   * Each item from setSystemType becomes a Success echoing the requested type, and onErrorReturn
   * turns an error into a Failure item that ends the stream normally.
   */
  fun execute(type: HvacSystemType): Observable<Result> = repository.setSystemType(type).map<Result> { Result.Success(type) }
      .onErrorReturn { Result.Failure(it) }
      .startWith(Result.Loading)
}
