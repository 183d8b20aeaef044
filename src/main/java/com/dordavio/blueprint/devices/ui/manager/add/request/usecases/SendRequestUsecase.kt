/*
 * Submits the energy bridge request by handing the caller's callback directly to
 * repository.confirmRequest; execute returns nothing, so the SaveResult reaches the caller only
 * through that callback.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.SaveResult
import com.dordavio.blueprint.architecture.UsecaseWithCallback
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class SendRequestUsecase constructor(private val repository: EnergyBridgeRequestRepository):
        UsecaseWithCallback<SaveResult>() {

    override fun execute(cb: (SaveResult) -> Unit) {
        repository.confirmRequest(cb)
    }
}
