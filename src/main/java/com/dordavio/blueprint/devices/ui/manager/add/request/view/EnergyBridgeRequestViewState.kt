/*
 * Describes the energy bridge request screen at one moment: a loading flag, one pending action
 * request, one result and an optional error paired with a string. Requests ask the view to edit an
 * address, open a page or the terms, or confirm. Results report a saved address, a validated
 * referral code, data to fill the form, or a successful request. With every default, the state is
 * idle, with None as both request and result.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

import com.dordavio.blueprint.architecture.ViewState
import com.dordavio.blueprint.architecture.ViewStateRequest
import com.dordavio.blueprint.architecture.ViewStateResult
import com.dordavio.blueprint.util.Tuple2

data class EnergyBridgeRequestViewState(
        override val loading:       Boolean    = false,
        val actionRequest:          EnergyBridgeRequestStateRequest = EnergyBridgeRequestStateRequest.None,
        override val result:        EnergyBridgeRequestStateResult  = EnergyBridgeRequestStateResult.None,
        override val error:         Tuple2<Throwable, String>?      = null
): ViewState() {
    /**
     * The title is required but the url may be null, so code that opens this page must handle one
     * without a link.
     */
    data class WebResult(
            val title: String,
            val url: String?
    )

    sealed class EnergyBridgeRequestStateRequest: ViewStateRequest() {
        object None: EnergyBridgeRequestStateRequest()

        data class EditAddress(
                val address: UserAddress
        ): EnergyBridgeRequestStateRequest()

        data class LearnMore(
                val web: WebResult
        ): EnergyBridgeRequestStateRequest()

        data class ViewTerms(
                val url: String
        ): EnergyBridgeRequestStateRequest()

        /**
         * Both fields default to null, so a confirmation may carry a page, an endpoint, both or
         * neither.
         */
        data class Confirm(
                val web:        WebResult?      = null,
                val endpoint:   JourneyEndpoint? = null
        ): EnergyBridgeRequestStateRequest()
    }

    /**
     * No shown subclass passes a value, so any stays null for each of them.
     */
    sealed class EnergyBridgeRequestStateResult(
            val any: Any?  = null
    ): ViewStateResult() {
        object None: EnergyBridgeRequestStateResult()

        object AddressSaved: EnergyBridgeRequestStateResult()

        object ReferralCodeValidated: EnergyBridgeRequestStateResult()

        data class Populate(
                val address: UserAddress,
                val termsVisible: Boolean = false,
                val referralCode: String? = null,
                val hasBridge: Boolean = false,
                val nativeShip: Boolean = true,
                val stepwise: Boolean = false,
                val conditionsMet: Boolean = false
        ): EnergyBridgeRequestStateResult()

        data class RequestSuccessful(
                val web:        WebResult?      = null,
                val endpoint:   JourneyEndpoint? = null
        ): EnergyBridgeRequestStateResult()
    }
}
