/*
 * Contract for a bridge request flow that holds referral code, address and terms acceptance, and
 * reports referral validation and request confirmation through callbacks rather than return
 * values.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.repository

import com.dordavio.blueprint.architecture.LoadResult
import com.dordavio.blueprint.architecture.SaveResult
import com.dordavio.blueprint.devices.ui.manager.add.request.view.UserAddress

interface EnergyBridgeRequestRepository {
    var referralCode: String?
    var userAddress: UserAddress?

    var isTermsAccepted: Boolean
    val termsUrl: String?
    fun shouldShowTerms(): Boolean
    fun usesMarketplace(): Boolean
    fun doesUserHaveBridgeAlready(): Boolean
    fun setUserHasBridgeAlready(has: Boolean)

    fun validateReferralCode(callback: (LoadResult) -> Unit)
    fun confirmRequest(callback: (SaveResult) -> Unit)
}
