/*
 * Stores on the repository whether the user already has a bridge, via setUserHasBridgeAlready;
 * GetAlreadyHaveBridgeUsecase reads it back through doesUserHaveBridgeAlready.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.SetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class SetAlreadyHaveBridgeUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : SetUsecase<Boolean>() {

    override fun execute(arg: Boolean) {
        repositoryImpl.setUserHasBridgeAlready(arg)
    }
}
