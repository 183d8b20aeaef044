/*
 * Exposes the repository's terms URL as a non-null String to callers.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.GetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class GetTermsUrlUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : GetUsecase<String>() {

    override fun execute(): String {
        // A null termsUrl becomes an empty string, so callers should treat "" as meaning there is
        // no URL.
        return repositoryImpl.termsUrl ?: ""
    }
}
