/*
 * Holds the four fields of a referral code check; the Gson annotations map each property to the
 * capitalised JSON key it is serialized under.
 */
package com.dordavio.blueprint.domain.customer.referrals

import com.google.gson.annotations.SerializedName

data class ReferralCodeValidationRequest(@SerializedName("ServiceNetworkId") val serviceNetworkId: Int,
                                         @SerializedName("CustomerID") val customerId: Int,
                                         @SerializedName("CustomerSiteID") val siteId: Int,
                                         @SerializedName("ReferralCode") val code: String?)
