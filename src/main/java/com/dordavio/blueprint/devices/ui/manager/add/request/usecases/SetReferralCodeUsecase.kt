/*
 * Assigns the given referral code, including null, to the repository's referralCode property,
 * which GetReferralCodeUsecase reads back.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.SetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class SetReferralCodeUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : SetUsecase<String?>() {

    override fun execute(arg: String?) {
        repositoryImpl.referralCode = arg
    }
}
