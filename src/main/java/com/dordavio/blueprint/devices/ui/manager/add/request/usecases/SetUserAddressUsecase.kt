/*
 * Assigns a UserAddress to the repository's userAddress property, which GetUserAddressUsecase
 * returns; because the parameter is non-null, this usecase cannot clear a stored address.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.SetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository
import com.dordavio.blueprint.devices.ui.manager.add.request.view.UserAddress

internal class SetUserAddressUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : SetUsecase<UserAddress>() {

    override fun execute(arg: UserAddress) {
        repositoryImpl.userAddress = arg
    }
}
