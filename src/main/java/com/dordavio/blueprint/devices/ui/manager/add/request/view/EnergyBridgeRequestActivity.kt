/*
 * Drives a screen where the customer requests an energy bridge: fills in a delivery address,
 * optionally enters a referral code, accepts terms and confirms. One repository, built from app
 * state, network config and the intent's referral code, is shared by every use case handed to the
 * view model. The activity forwards user input to the view model and renders each emitted state
 * event. onCreate wires listeners and the observer before calling populate, so the first state is
 * not missed. Some events loop back into the view model: a Confirm request calls confirm, and
 * AddressSaved calls populate again.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dordavio.blueprint.CustomerAwareActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.models.access.Feature
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.architecture.Event
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.EnergyBridgeRequestRepositoryImpl
import com.dordavio.blueprint.devices.ui.manager.add.request.repository.ReferralCodeInvalidException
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
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.extensions.disable
import com.dordavio.blueprint.extensions.enable
import com.dordavio.blueprint.extensions.enforce
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.openInChromeTab
import com.dordavio.blueprint.extensions.swapViews
import com.dordavio.blueprint.extensions.viewInWebViewView
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.util.Tuple2
import com.dordavio.blueprint.viewmodel.BaseViewModelFactory
import kotlinx.android.synthetic.main.activity_eb_request.*

class EnergyBridgeRequestActivity : CustomerAwareActivity() {
    override val eventTag = "assetrequest.energybridge"

    // Read from the intent on first access; referralCode is null when the activity was started
    // without the extra.
    private val providedArgs by lazy {
        ProvidedArguments(
            intent.getStringExtra(REFERRAL_CODE)
        )
    }

    // Built lazily the first time the view model factory runs, so the AppState and config values
    // are captured at that moment. All thirteen use cases below wrap this single instance.
    private val repositoryImpl: EnergyBridgeRequestRepositoryImpl by lazy {
        EnergyBridgeRequestRepositoryImpl(
            AppState.customerId,
            AppState.customerSiteId,
            NetworkFeatureConfigWrapper.getEbRequestTermsAndConditionsUrl(),
            AppState.hasSubscriptionsAvailable(),
            providedArgs.referralCode
        )
    }

    // The factory lambda runs only when the provider holds no view model for this activity yet.
    // After a configuration change the retained view model keeps the repository built by the
    // earlier instance, and this instance's repository is never created.
    private val viewModel: EnergyBridgeRequestViewModel by lazy {
        ViewModelProviders.of(this, BaseViewModelFactory {
            EnergyBridgeRequestViewModel.create(
                GetUserAddressUsecase(repositoryImpl),
                SetUserAddressUsecase(repositoryImpl),
                GetShowTermsUsecase(repositoryImpl),
                GetTermsUrlUsecase(repositoryImpl),
                GetTermsAcceptanceUsecase(repositoryImpl),
                SetTermsAcceptedUsecase(repositoryImpl),
                GetReferralCodeUsecase(repositoryImpl),
                SetReferralCodeUsecase(repositoryImpl),
                ValidateReferralCodeUsecase(repositoryImpl),
                GetAlreadyHaveBridgeUsecase(repositoryImpl),
                SetAlreadyHaveBridgeUsecase(repositoryImpl),
                GetUsesMarketplaceUsecase(repositoryImpl),
                SendRequestUsecase(repositoryImpl)
            )
        })
            .get(EnergyBridgeRequestViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_eb_request)

        setupActions()

        observe()

        // Runs on every onCreate, including recreation, so a retained view model emits a fresh
        // Populate for the new views.
        viewModel.populate()
    }

    private fun setupActions() {
        toolbar.setNavigationOnClickListener { finish() }

        // The view model is told first; the animation only changes views. Checking swaps the
        // address summary out for the learn-more link. Unchecking reverses it. The final gone and
        // visible calls wait for onEnd, after the swap has finished.
        alreadyHaveBridge.onChecked = { checked ->
            viewModel.onAlreadyHaveBridgeChanged(checked)

            if (checked) {
                swapViews(
                    addressSummaryEdit,
                    learnMore,
                    crossfade = true,
                    onEnd = {
                        shippingInfo.gone()
                        addressSummaryEdit.gone()
                    }
                )
            } else {
                swapViews(
                    learnMore,
                    addressSummaryEdit,
                    crossfade = true,
                    onEnd = {
                        shippingInfo.visible()
                        learnMore.gone()
                    }
                )
            }
        }

        termsAndConditions.apply {
            onChecked = { viewModel.onTermsAcceptanceChange(it) }
            onViewTerms = { viewModel.onViewTermsRequested() }
        }

        edit.setOnClickListener { viewModel.onEditAddressRequested() }

        // Raw field text is passed on without checks here; rejected fields come back as an
        // InvalidAddressException in handleError.
        save.setOnClickListener {
            viewModel.onSaveAddress(
                UserAddress(
                    editName.text.toString(),
                    editAddress.text.toString(),
                    editCity.text.toString(),
                    editState.region,
                    editZipcode.text.toString()
                )
            )
        }

        learnMore.setOnClickListener { viewModel.onWhatIsAnEnergyBridge() }

        confirm.setOnClickListener { viewModel.onConfirmRequest() }

        // Codes are capped at six characters and forced to upper case. Any edit hides codeError,
        // which handleError shows when a code is rejected.
        referralCodeEntry.apply {
            lengthLimit = 6
            codeChecker = { viewModel.onReferralCodeEntered(it) }
            enforceCaps = true
            codeChanged = { codeError.gone() }
        }

        // The referral field and its hint follow the same feature flag, read once when the screen
        // is set up.
        referralCodeEntryParent.visibility =
            if (ChannelManager.getInstance().isFeatureEnabled(Feature.CustomerReferrals)) {
                View.VISIBLE
            } else {
                View.GONE
            }

        referralHint.visibility =
            if (ChannelManager.getInstance().isFeatureEnabled(Feature.CustomerReferrals)) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun observe() {
        viewModel.state.observe(this, Observer<Event<EnergyBridgeRequestViewState>> {
            // When content() yields null, nothing is redrawn.
            it?.content()?.let {
                // Only the first matching branch runs, so the order sets priority. A state that
                // has loading set and also carries an error shows only the spinner.
                when {
                    it.loading -> {
                        progress.start()
                        // Confirm stays hidden while loading. Each of the other three handlers
                        // stops the progress indicator and shows confirm again.
                        confirm.gone()
                    }
                    it.actionRequest != EnergyBridgeRequestViewState.EnergyBridgeRequestStateRequest.None -> handleRequest(
                        it.actionRequest
                    )
                    it.result != EnergyBridgeRequestViewState.EnergyBridgeRequestStateResult.None -> handleResult(it.result)
                    it.error != null -> handleError(it.error)
                }
            }
        })
    }

    private fun handleRequest(actionRequest: EnergyBridgeRequestViewState.EnergyBridgeRequestStateRequest) {
        progress.stop()

        confirm.visible()

        when (actionRequest) {
            is EnergyBridgeRequestViewState.EnergyBridgeRequestStateRequest.LearnMore -> viewInWebViewView(
                actionRequest.web.title,
                actionRequest.web.url
            )
            is EnergyBridgeRequestViewState.EnergyBridgeRequestStateRequest.ViewTerms -> openInChromeTab(
                actionRequest.url
            )
            is EnergyBridgeRequestViewState.EnergyBridgeRequestStateRequest.EditAddress -> {
                // The fields are filled in the onEnd callback, once the edit form has been
                // swapped in.
                swapViews(
                    deliverySummary,
                    deliveryEdit,
                    crossfade = true,
                    onEnd = {
                        editName.setText(actionRequest.address.name)
                        editAddress.setText(actionRequest.address.street)
                        editCity.setText(actionRequest.address.city)
                        editState.region = actionRequest.address.state
                        editZipcode.setText(actionRequest.address.zipCode)
                    }
                )
            }
            is EnergyBridgeRequestViewState.EnergyBridgeRequestStateRequest.Confirm -> viewModel.confirm(
                actionRequest.web,
                actionRequest.endpoint
            )
            else -> {}
        }
    }

    private fun handleResult(result: EnergyBridgeRequestViewState.EnergyBridgeRequestStateResult) {
        progress.stop()

        confirm.visible()

        when (result) {
            is EnergyBridgeRequestViewState.EnergyBridgeRequestStateResult.Populate -> {
                stepIndicator.visibility = if (result.stepwise) View.VISIBLE else View.GONE

                deliverySummary.visibility = if (result.nativeShip) View.VISIBLE else View.GONE

                marketplaceHint.visibility = if (result.nativeShip) View.GONE else View.VISIBLE

                // The summary shows street, city, state and zip code; the name is not included.
                address.text =
                    this.formattedStrings[R.string.request_address_summary](
                        result.address.street.toString(),
                        result.address.city.toString(),
                        result.address.state.toString(),
                        result.address.zipCode.toString()
                    )

                // Populate rewrites the referral field on every call, for example after an address
                // save.
                referralCodeEntry.setText(result.referralCode)

                termsAndConditions.visibility = if (result.termsVisible) View.VISIBLE else View.GONE

                // Confirm is shown by every handler but is clickable only while the view model
                // reports its conditions as met.
                if (result.conditionsMet) {
                    confirm.enable()
                } else {
                    confirm.disable()
                }
            }
            is EnergyBridgeRequestViewState.EnergyBridgeRequestStateResult.AddressSaved -> {
                // Once the edit form is swapped back for the summary, populate is called so the
                // summary text shows the saved address.
                swapViews(
                    deliveryEdit,
                    deliverySummary,
                    crossfade = true,
                    onEnd = { viewModel.populate() }
                )
            }
            is EnergyBridgeRequestViewState.EnergyBridgeRequestStateResult.ReferralCodeValidated -> {
                referralCodeEntry.showSuccess()
            }
            is EnergyBridgeRequestViewState.EnergyBridgeRequestStateResult.RequestSuccessful -> {
                // A web page takes precedence. The endpoint confirmation is shown only when web is
                // null, and nothing is shown when both are null.
                result.web?.run { viewInWebViewView(title, url) }
                    ?: result.endpoint?.let { endpoint ->
                        showConfirmationFor(confirm, endpoint)
                    }
            }
            else -> {}
        }
    }

    private fun handleError(error: Tuple2<Throwable?, String>) {
        progress.stop()

        confirm.visible()

        // Throwables of any other type, or a null one, only reset the progress indicator and the
        // confirm button.
        when (error._1) {
            is InvalidAddressException -> {
                (error._1 as InvalidAddressException).errors.forEach { invalidAddressField ->
                    when (invalidAddressField) {
                        Name -> editName.enforce(
                            Name.pattern
                        )
                        Street -> editAddress.enforce(
                            Street.pattern
                        )
                        City -> editCity.enforce(
                            City.pattern
                        )
                        ZipCode -> editZipcode.enforce(
                            ZipCode.pattern
                        )
                    }
                }
            }
            is ReferralCodeInvalidException -> {
                // The hint stays visible until the next edit, when codeChanged hides it again.
                referralCodeEntry.showError()
                codeError.visible()
            }
        }
    }

    private class ProvidedArguments(val referralCode: String?)

    // newIntent and providedArgs must use this same key, or the referral code is read back as
    // null.
    companion object {
        private const val REFERRAL_CODE = "code"

        @JvmStatic
        fun newIntent(caller: Context, referral: String?): Intent {
            return Intent(caller, EnergyBridgeRequestActivity::class.java)
                .putExtra(REFERRAL_CODE, referral)
        }
    }
}
