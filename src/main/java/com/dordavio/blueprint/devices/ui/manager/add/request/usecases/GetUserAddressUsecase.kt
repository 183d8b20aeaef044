/*
 * Returns the user address stored on the repository, or null when none is held;
 * SetUserAddressUsecase writes this property with non-null values only.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.GetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository
import com.dordavio.blueprint.devices.ui.manager.add.request.view.UserAddress

internal class GetUserAddressUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : GetUsecase<UserAddress?>() {

    override fun execute(): UserAddress? {
        return repositoryImpl.userAddress
    }
}
