/*
 * Asks the repository whether the marketplace is used and passes that Boolean straight back to
 * callers through the GetUsecase contract.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.GetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class GetUsesMarketplaceUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : GetUsecase<Boolean>() {

    override fun execute(): Boolean {
        return repositoryImpl.usesMarketplace()
    }
}
