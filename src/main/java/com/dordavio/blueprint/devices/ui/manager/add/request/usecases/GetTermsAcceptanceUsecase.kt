/*
 * Returns the repository's isTermsAccepted flag, the same property that SetTermsAcceptedUsecase
 * assigns, so both usecases share one value through the repository.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.GetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class GetTermsAcceptanceUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : GetUsecase<Boolean>() {

    override fun execute(): Boolean {
        return repositoryImpl.isTermsAccepted
    }
}
