/*
 * Returns the referral code the repository currently holds, which may be null;
 * SetReferralCodeUsecase writes the same referralCode property that this reads.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.GetUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class GetReferralCodeUsecase constructor(private val repositoryImpl: EnergyBridgeRequestRepository) : GetUsecase<String?>() {

    override fun execute(): String? {
        return repositoryImpl.referralCode
    }
}
