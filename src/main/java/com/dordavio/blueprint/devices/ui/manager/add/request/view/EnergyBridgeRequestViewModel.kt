/*
 * Backs the screen where a user requests an energy bridge, or says they already have one. It reads
 * and stores the user's address, terms acceptance, referral code and "already have a bridge" flag
 * through one use case each. Every outcome goes into the single `state` LiveData through one of
 * the three inform methods. Each of these copies the current state and clears the other two slots,
 * so an emitted state carries only a request, a result or an error. Confirming takes two calls:
 * `onConfirmRequest` emits a `Confirm` request, and `confirm` takes a web page or journey endpoint
 * of the kind that request carries and reports success or an error.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

import androidx.lifecycle.MutableLiveData
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.architecture.BaseStatefulViewModel
import com.dordavio.blueprint.architecture.Event
import com.dordavio.blueprint.architecture.ViewStateRequestImpl
import com.dordavio.blueprint.architecture.ViewStateResultImpl
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.GetAlreadyHaveBridgeUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.GetReferralCodeUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.GetShowTermsUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.GetTermsAcceptanceUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.GetTermsUrlUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.GetUserAddressUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.GetUsesMarketplaceUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.SendRequestUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.SetAlreadyHaveBridgeUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.SetReferralCodeUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.SetTermsAcceptedUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.SetUserAddressUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.usecases.ValidateReferralCodeUsecase
import com.dordavio.blueprint.devices.ui.manager.add.request.view.EnergyBridgeRequestViewState.EnergyBridgeRequestStateRequest
import com.dordavio.blueprint.devices.ui.manager.add.request.view.EnergyBridgeRequestViewState.EnergyBridgeRequestStateResult
import com.dordavio.blueprint.devices.ui.manager.add.request.view.EnergyBridgeRequestViewState.WebResult
import com.dordavio.blueprint.extensions.helpCenterBridgeWhatIs
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.network.util.URLBuilder
import com.dordavio.blueprint.util.Tuple2
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so instances come only from `create` in the companion object, which
 * passes its arguments through in the same order.
 */
class EnergyBridgeRequestViewModel private constructor(private val getUserAddressUseCase: GetUserAddressUsecase,
                                                       private val setUserAddressUseCase: SetUserAddressUsecase,
                                                       private val getShowTermsUseCase: GetShowTermsUsecase,
                                                       private val getTermsUseCase: GetTermsUrlUsecase,
                                                       private val getTermsAcceptanceUseCase: GetTermsAcceptanceUsecase,
                                                       private val setTermsAcceptedUseCase: SetTermsAcceptedUsecase,
                                                       private val getReferralCodeUseCase: GetReferralCodeUsecase,
                                                       private val setReferralCodeUseCase: SetReferralCodeUsecase,
                                                       private val validateReferralCodeUseCase: ValidateReferralCodeUsecase,
                                                       private val getUserHasBridgeUseCase: GetAlreadyHaveBridgeUsecase,
                                                       private val setUserHasBridgeUseCase: SetAlreadyHaveBridgeUsecase,
                                                       private val getUsesMarketplaceUseCase: GetUsesMarketplaceUsecase,
                                                       private val sendRequestUseCase: SendRequestUsecase) : BaseStatefulViewModel<EnergyBridgeRequestViewState>(),
        ViewStateRequestImpl<EnergyBridgeRequestStateRequest>,
        ViewStateResultImpl<EnergyBridgeRequestStateResult> {

    // Holds the latest view state wrapped in `Event`; each inform method replaces the whole value
    // rather than changing fields in place.
    override val state = MutableLiveData<Event<EnergyBridgeRequestViewState>>()

    override fun generateState(): EnergyBridgeRequestViewState {
        // Starting state: flag false, no request, no result and no error, the same shape the
        // inform methods produce when they reset the unused slots.
        return  EnergyBridgeRequestViewState(false, EnergyBridgeRequestStateRequest.None, EnergyBridgeRequestStateResult.None, null)
    }

    fun populate() {
        informOfResult(populateImpl())
    }

    private fun populateImpl(): EnergyBridgeRequestStateResult.Populate {
        // The address is asserted non-null, so `populate` needs a stored address and throws if the
        // use case returns null. The fifth argument is the negation of the marketplace flag, the
        // sixth is always false, and the last comes from `areConditionsMet`.
        return EnergyBridgeRequestStateResult.Populate(getUserAddressUseCase.execute()!!,
                getShowTermsUseCase.execute(),
                getReferralCodeUseCase.execute(),
                getUserHasBridgeUseCase.execute(),
                !getUsesMarketplaceUseCase.execute(),
                false,
                areConditionsMet())
    }

    // When terms are not shown, the conditions count as met. For example, show = true and accepted
    // = false gives false, while show = false gives true whatever the acceptance is.
    private fun areConditionsMet(): Boolean {
        return if(getShowTermsUseCase.execute()) {
            getTermsAcceptanceUseCase.execute()
        } else {
            true
        }
    }

    fun onEditAddressRequested() {
        // Passes the currently stored address so the editor starts from it; it has the same
        // non-null requirement as `populateImpl`.
        informOfRequest(EnergyBridgeRequestStateRequest.EditAddress(getUserAddressUseCase.execute()!!))
    }

    fun onWhatIsAnEnergyBridge() {
        // The title is a fixed English string, while the link comes from the
        // `helpCenterBridgeWhatIs` extension value.
        informOfRequest(EnergyBridgeRequestStateRequest.LearnMore(WebResult("What is an Energy Bridge?", helpCenterBridgeWhatIs.toString())))
    }

    fun onSaveAddress(address: UserAddress) {
        // An empty collection from `validate` means the address is valid. Only a valid address is
        // stored; otherwise nothing is saved, and the errors are reported wrapped in
        // `InvalidAddressException`.
        val errors = address.validate()
        if(errors.isEmpty()) {
            setUserAddressUseCase.execute(address)
            informOfResult(EnergyBridgeRequestStateResult.AddressSaved)
        } else {
            informOfError(Tuple2(InvalidAddressException(errors), ""))
        }
    }

    fun onAlreadyHaveBridgeChanged(have: Boolean) {
        // Stores the flag first, then `populate` re-reads every use case, so the emitted
        // `Populate` result reflects the new value.
        setUserHasBridgeUseCase.execute(have)
        populate()
    }

    fun onTermsAcceptanceChange(accepted: Boolean) {
        // Same pattern as the bridge flag: after the write, `areConditionsMet` in the repopulated
        // result picks up the new acceptance.
        setTermsAcceptedUseCase.execute(accepted)
        populate()
    }

    fun onViewTermsRequested() {
        informOfRequest(EnergyBridgeRequestStateRequest.ViewTerms(getTermsUseCase.execute()))
    }

    fun onConfirmRequest() {
        // The marketplace setting takes precedence. With it, the request carries the storefront
        // page titled by a localized string, and the storefront URL is asserted non-null. Without
        // it, the endpoint is `HaveEbSuccess` if the user has a bridge and `ShipSuccess` if not.
        // `hasBridge` is read in both cases but only used in the second.
        val hasBridge = getUserHasBridgeUseCase.execute()
        val request = if(getUsesMarketplaceUseCase.execute()) {
            EnergyBridgeRequestStateRequest.Confirm(WebResult(AppState.context.strings[R.string.section_title_eb_purchase] as String, URLBuilder.buildEbStoreFrontUrl()!!.toString()))
        } else {
            if(hasBridge) {
                EnergyBridgeRequestStateRequest.Confirm(endpoint = JourneyEndpoint.HaveEbSuccess)
            } else {
                EnergyBridgeRequestStateRequest.Confirm(endpoint = JourneyEndpoint.ShipSuccess)
            }
        }
        informOfRequest(request)
    }

    // A non-null `web` wins over `endpoint`. If both are null, nothing is emitted. For an
    // endpoint, the bridge flag is read again at this point, not taken from `onConfirmRequest`.
    fun confirm(web: WebResult? = null, endpoint: JourneyEndpoint? = null) {
        if(web != null) {
            informOfResult(EnergyBridgeRequestStateResult.RequestSuccessful(web = web))
        } else {
            if(endpoint != null) {
                // A user who already has a bridge gets success straight away, and
                // `sendRequestUseCase` is never called; only users without one trigger the send.
                if (getUserHasBridgeUseCase.execute()) {
                    informOfResult(EnergyBridgeRequestStateResult.RequestSuccessful(endpoint = endpoint))
                } else {
                    // The result arrives through a callback. Because the inform methods set
                    // `state.value`, which LiveData allows only on the main thread, this callback
                    // has to run there.
                    sendRequestUseCase.execute {
                        if (it.error != null) {
                            informOfError(Tuple2(it.error, ""))
                        } else {
                            informOfResult(EnergyBridgeRequestStateResult.RequestSuccessful(endpoint = endpoint))
                        }
                    }
                }
            }
        }
    }

    fun onReferralCodeEntered(code: String) {
        // The code is stored before it is validated, so an invalid code stays stored after the
        // error is reported.
        setReferralCodeUseCase.execute(code)
        // Like the send callback, this one reaches `state.value`, so it must be delivered on the
        // main thread.
        validateReferralCodeUseCase.execute {
            if(it.error != null) {
                informOfError(Tuple2(it.error, ""))
            } else {
                informOfResult(EnergyBridgeRequestStateResult.ReferralCodeValidated)
            }
        }
    }

    override fun informOfResult(result: EnergyBridgeRequestStateResult) {
        // Clears any pending request and error so the UI sees only this result.
        state.value = Event(peekState().copy(false, EnergyBridgeRequestStateRequest.None, result, null))
    }

    override fun informOfRequest(request: EnergyBridgeRequestStateRequest) {
        // Clears any result and error so only this request is acted on.
        state.value = Event(peekState().copy(false, request, EnergyBridgeRequestStateResult.None, null))
    }

    // Clears request and result. Callers always pass an empty string as the second element of the
    // pair.
    override fun informOfError(errors: Tuple2<out Throwable, String>) {
        state.value = Event(peekState().copy(false, EnergyBridgeRequestStateRequest.None, EnergyBridgeRequestStateResult.None, errors))
    }

    companion object {

        @JvmStatic
        internal fun create(getUserAddressUseCase: GetUserAddressUsecase,
                   setUserAddressUseCase: SetUserAddressUsecase,
                   getShowTermsUseCase: GetShowTermsUsecase,
                   getTermsUseCase: GetTermsUrlUsecase,
                   getTermsAcceptanceUseCase: GetTermsAcceptanceUsecase,
                   setTermsAcceptedUseCase: SetTermsAcceptedUsecase,
                   getReferralCodeUseCase: GetReferralCodeUsecase,
                   setReferralCodeUseCase: SetReferralCodeUsecase,
                   validateReferralCodeUseCase: ValidateReferralCodeUsecase,
                   getUserHasBridgeUseCase: GetAlreadyHaveBridgeUsecase,
                   setUserHasBridgeUseCase: SetAlreadyHaveBridgeUsecase,
                   getUsesMarketplaceUseCase: GetUsesMarketplaceUsecase,
                   sendRequestUseCase: SendRequestUsecase): EnergyBridgeRequestViewModel {
            return EnergyBridgeRequestViewModel(getUserAddressUseCase,
                    setUserAddressUseCase,
                    getShowTermsUseCase,
                    getTermsUseCase,
                    getTermsAcceptanceUseCase,
                    setTermsAcceptedUseCase,
                    getReferralCodeUseCase,
                    setReferralCodeUseCase,
                    validateReferralCodeUseCase,
                    getUserHasBridgeUseCase,
                    setUserHasBridgeUseCase,
                    getUsesMarketplaceUseCase,
                    sendRequestUseCase)
        }
    }

}
