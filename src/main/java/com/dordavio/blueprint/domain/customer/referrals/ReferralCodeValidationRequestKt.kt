/*
 * Turns a referral code string into a validation request, filling customer and site from app
 * state.
 */
package com.dordavio.blueprint.domain.customer.referrals

import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.SERVICE_NETWORK_ID

/**
 * Defaults read AppState and fall back to -1; an explicit null argument also becomes -1 through
 * the elvis below.
 */
fun String.toValidationRequest(customerId: Int? = AppState.customerId ?: -1, siteId: Int? = AppState.customerSiteId ?: -1): ReferralCodeValidationRequest {
    return ReferralCodeValidationRequest(
            serviceNetworkId = SERVICE_NETWORK_ID,
            customerId = customerId ?: -1,
            siteId = siteId ?: -1,
            code = this)
}
