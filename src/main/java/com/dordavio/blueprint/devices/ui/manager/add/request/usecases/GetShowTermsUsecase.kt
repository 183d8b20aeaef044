/*
 * Asks the repository whether the terms should be shown and returns its Boolean answer as is,
 * adding no caching or logic of its own.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.GetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class GetShowTermsUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : GetUsecase<Boolean>() {

    override fun execute(): Boolean {
        return repositoryImpl.shouldShowTerms()
    }
}
