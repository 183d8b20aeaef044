/*
 * Reads from the shared energy bridge request repository whether the user already has a bridge,
 * and returns that Boolean unchanged through the GetUsecase contract.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.GetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class GetAlreadyHaveBridgeUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : GetUsecase<Boolean>() {

    override fun execute(): Boolean {
        return repositoryImpl.doesUserHaveBridgeAlready()
    }
}
