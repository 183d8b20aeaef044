/*
 * Assigns the given Boolean to the repository's isTermsAccepted property, replacing any earlier
 * value; GetTermsAcceptanceUsecase reads that same property.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.SetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class SetTermsAcceptedUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : SetUsecase<Boolean>() {

    override fun execute(arg: Boolean) {
        repositoryImpl.isTermsAccepted = arg
    }
}
