/*
 * Validates a referral code through the repository and delivers the LoadResult only through the
 * callback; no code is passed in, so the repository supplies the value it checks.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.usecases

import com.dordavio.blueprint.architecture.LoadResult
import com.dordavio.blueprint.architecture.UsecaseWithCallback
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepository

internal class ValidateReferralCodeUsecase constructor(private val repository: EnergyBridgeRequestRepository):
        UsecaseWithCallback<LoadResult>() {

    override fun execute(cb: (LoadResult) -> Unit) {
        repository.validateReferralCode(cb)
    }
}
