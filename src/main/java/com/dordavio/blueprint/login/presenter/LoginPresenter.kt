/*
 * Runs the login screen: it answers view events (login, autofill, help, account creation, terms),
 * shows or hides links depending on which NetworkFeatureConfigWrapper URLs are set, and builds the
 * screen's dialogs. Login runs on an IO coroutine as one Rx chain: lookup (falling back to
 * register on a 404), store the lookup in AppState, pick a push token, build a LoginModel, call
 * attemptLogin, then finishLoginSuccessfully, whose intent goes to view.launch. Any failure in
 * that chain goes to handleError, which turns error kinds and HTTP codes into validation messages.
 * currentCredential carries the last autofill result from one autofill call to the next, and the
 * bottom sheet is built lazily on first use.
 */
package com.dordavio.blueprint.login.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.exceptions.Kind
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper
import com.dordavio.blueprint.apiclient.internal.helpers.ResettableLazy
import com.dordavio.blueprint.apiclient.internal.helpers.ResettableLazyManager
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclient.models.PowerCoreError
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.autocomplete.AutoComplete
import com.dordavio.blueprint.autocomplete.Credential
import com.dordavio.blueprint.domain.Section
import com.dordavio.blueprint.extensions.buttonsToSpec
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.strings
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.login.interactor.LoginInteractor
import com.dordavio.blueprint.login.view.LoginView
import com.dordavio.blueprint.mvp.presenter.BasePresenter
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil
import com.dordavio.blueprint.subscription.activities.downgrade.isNotNullOrEmpty
import com.dordavio.blueprint.tools.SectionContainerActivity
import com.dordavio.blueprint.util.GmsHelper
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.TitleSummaryAdapter
import io.reactivex.Maybe
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Presenter bound to a LoginView and a LoginInteractor through BasePresenter; view and interactor
 * are reached with safe calls, so most handlers do nothing when either is null.
 */
class LoginPresenter(interactor: LoginInteractor, disposable: CompositeDisposable) : BasePresenter<LoginView, LoginInteractor>(interactor, disposable), LoginPresenterImpl {
    private var rlm = ResettableLazyManager()
    /**
     * Last credential returned by interactor.attemptAutofill; it is passed back on the next
     * autofill so the interactor can step on from it, and stays null until the first autofill.
     */
    private var currentCredential: Credential? = null
    /**
     * Both collaborators are resolved from Koin on first access, not at construction.
     */
    private val customerDataUtil : CustomerDataUtil by KoinJavaComponent.inject(CustomerDataUtil::class.java)
    private val firebaseCrashlytics : FirebaseCrashlytics by KoinJavaComponent.inject(FirebaseCrashlytics::class.java)

    /**
     * Built on first access: the list holds at most two entries, privacy policy then terms, each
     * added only when its URL is non-empty and each with a null summary.
     */
    val bottomSheet: BottomSheetDialog by ResettableLazy(rlm) {
        // The view may be an Activity or a Fragment; for a fragment, its host activity supplies
        // the window used for the dialog.
        val activity = (view as? Activity)
                ?: (view as? Fragment)?.activity
        val items = mutableListOf<Pair<Int, String>>()

        if (!TextUtils.isEmpty(NetworkFeatureConfigWrapper.getPrivacyPolicyUrl())) {
            items.add(Pair.create(R.string.login_policies_disclaimer_privacy_policy, null))
        }

        if (!TextUtils.isEmpty(NetworkFeatureConfigWrapper.getTermsAndConditionsUrl())) {
            items.add(Pair.create(R.string.login_policies_disclaimer_terms, null))
        }

        // A tapped row is forwarded with the sheet itself, so the interactor can act on the
        // selection and close the sheet.
        val adapter = TitleSummaryAdapter(items, object : TitleSummaryAdapter.OnItemClickListener {
            override fun onItemClicked(item: Pair<Int, String?>) {
                interactor.handleBottomSheetSelection(view, bottomSheet, item)
            }
        })

        // Inflated with no parent; the dialog supplies one in setContentView, which is why
        // view.parent is read only after that call.
        val view = LayoutInflater.from(AppState.context).inflate(R.layout.login_bottom_sheet, null)
        (view.findViewById<View>(R.id.recyclerView) as RecyclerView?)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(AppState.context)
            this.adapter = adapter
        }
        var dialog: BottomSheetDialog? = null

        if (activity != null) {
            val behavior: BottomSheetBehavior<*>
            val window = activity.window
            if (window != null) {
                val context = window.context
                if (context != null) {
                    dialog = BottomSheetDialog(context)
                    dialog.setContentView(view)
                    dialog.setCancelable(true)
                    // The behavior is taken from the container the dialog placed the content in,
                    // so this has to follow setContentView.
                    behavior = BottomSheetBehavior.from(view.parent as View)

                    // Handle event feedback
                    behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            // When the sheet is dragged fully away, the behavior is put back to
                            // collapsed and the dialog is dismissed, so the sheet is closed rather
                            // than left open and hidden.
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                                dialog?.dismiss()
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {

                        }
                    })
                }
            }
        }
        return@ResettableLazy dialog!!
    }

    /**
     * Only reacts when development features are enabled; otherwise the tap is ignored.
     */
    override fun onLogoClicked() {
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            interactor?.launchLoginSettings()
        }
    }

    override fun onAutofillDoubleTap(text: String) {
        autofill(text, true)
    }

    override fun onAutofillClicked(text: String) {
        autofill(text, false)
    }

    /**
     * Acts only while both buttons are pressed at the same moment; the view then gets a fixed
     * credential whose password is empty.
     */
    override fun easterHasSprung(left: AppCompatButton, right: AppCompatButton) {
        if (left.isPressed && right.isPressed) {
            view?.onAutofillMatchFound(Credential("test.user@mail.example", ""))
        }
    }

    override fun onMaintenanceDetailsClicked() {
        view?.showMaintenanceDetails(NetworkFeatureConfigWrapper.getMaintenanceModeTitle(),
                NetworkFeatureConfigWrapper.getMaintenanceModeMessage())
    }

    /**
     * Double tap passes reverse true and a single click passes false. When text matches nothing
     * and is non-empty, the view is nudged and currentCredential is left as it was. Empty text
     * with no match still reaches the interactor with a null match, e.g. text "" gives
     * attemptAutofill(null, reverse, currentCredential), so it can cycle from the previous result.
     */
    private fun autofill(text: String, reverse: Boolean) {
        val nextCredentials: Credential? = AutoComplete.attemptToAutoComplete(text)
        if (nextCredentials == null && text.isNotEmpty()) {
            view?.nudgeAutoCompleteFail()
            view?.autoCompleteDirectionChange(false)
            return
        }

        // With no interactor, next is null, so currentCredential is cleared and the view gets a
        // null match.
        val next = interactor?.attemptAutofill(nextCredentials, reverse, currentCredential)
        currentCredential = next
        view?.autoCompleteDirectionChange(false)
        view?.onAutofillMatchFound(next)
    }

    override fun onLoginClicked(credential: Credential) {
        // Validation and the whole network chain start on an IO coroutine, so nothing here blocks
        // the caller.
        GlobalScope.launch(Dispatchers.IO) {
            interactor?.let {
                if (it.validateValues(credential.user, credential.pass)) {
                    // The subscription is kept in compositeDisposable rather than discarded.
                    compositeDisposable?.add(it.lookup(credential.user, credential.pass)
                            .onErrorResumeNext { error: Throwable ->
                                return@onErrorResumeNext if (error is ApiException
                                        && error.response?.code() == 404) {
                                    it.register(credential.user, credential.pass)
                                } else {
                                    Maybe.error(error)
                                }
                            }
                            .flatMap { lookup ->
                                AppState.lookupData = lookup
                                // Without Play Services an empty token is sent, so the next step
                                // always receives a string.
                                return@flatMap if (GmsHelper.hasPlayServices(AppState.context)) Maybe.just(AppState.deviceToken) else Maybe.just("")
                            }
                            .flatMap { token ->

                                val model = LoginModel(credential.user, credential.pass)
                                model.setGcmToken(token) // Pass empty string if none was received.

                                // The flag is written only for a non-empty token, so a device
                                // without Play Services never marks a token as sent.
                                if (token.isNotEmpty()) { // Mark that we've sent a valid token up to the servers.
                                    SettingsHelper.getPreferences(AppState.context).edit().putBoolean("gcmTokenSent", true).apply()
                                }

                                model.setDeviceToken(AppState.advertisingId)

                                return@flatMap it.attemptLogin(model)
                            }
                            .flatMap { token -> it.finishLoginSuccessfully(credential.user, credential.pass, token, AppState.lookupData) }
                            .subscribe({ launchIntent -> view?.launch(launchIntent) }, { err -> handleError(err) }))
                } else {
                    // The code is null because this failure comes from local validation, not from
                    // a server response.
                    view?.showValidationMessage(null, "Invalid username & password")
                }
            }
        }
    }

    /**
     * The label names who issues passwords. Example: forgot URL set and hostNameFrom finds a host,
     * so the label is that host, the reset sentence is appended and a reset button is added. With
     * no forgot URL, the label is the service network description and resetLabel stays empty,
     * leaving only a trailing space.
     */
    override fun onHelpRequested() {
        val context = view as Activity
        val builder = AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                .setTitle(context.strings.get(R.string.login_trouble_signing_in_title))
        var issuingServerLabel: String?
        var resetLabel = ""
        val printResetLabel = !TextUtils.isEmpty(NetworkFeatureConfigWrapper.getForgotPassUrl())
        if (printResetLabel) {
            val forgotUrl = NetworkFeatureConfigWrapper.getForgotPassUrl()
            issuingServerLabel = EndpointHelper.hostNameFrom(forgotUrl)
            if (issuingServerLabel == null) {
                issuingServerLabel = NetworkFeatureConfigWrapper.getServiceNetworkDesc()
            }
            resetLabel = context.strings.get(R.string.login_propose_password_reset)
        } else {
            issuingServerLabel = NetworkFeatureConfigWrapper.getServiceNetworkDesc()
        }
        // formattedStrings returns a formatter that is applied to the label; "utility" is used
        // only when both the host and the description are null.
        val message = (context.formattedStrings.get(R.string.login_trouble_signing_in_message).invoke(issuingServerLabel
                ?: "utility")
                + ' '
                + resetLabel)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.okay, null)
        if (printResetLabel) {
            builder.setNegativeButton(R.string.reset_password) { di, _ ->
                onForgotPasswordClicked()
                di.dismiss()
            }
        }
        builder.create().apply {
            show()
            buttonsToSpec()
        }
    }

    /**
     * Opens the help center section; when context is null the intent is built but never started.
     */
    override fun onContactSupportClicked(context: Context?) {
        val webyI = Intent(context, SectionContainerActivity::class.java).apply {
            putExtra("section", Section.HELP_CENTER.internalValue)
            putExtra("skipLru", true)
        }
        context?.startActivity(webyI)
    }

    override fun onForgotPasswordClicked() {
        interactor?.launchForgotPassword(view)
    }

    override fun onCreateAccountClicked() {
        // The same label, the register URL's host or else the service network description, fills
        // both the title and the message.
        val context = view as Activity
        val registerUrl = NetworkFeatureConfigWrapper.getRegisterUrl()
        val issuingServerLabel = EndpointHelper.hostNameFrom(registerUrl)
                ?: NetworkFeatureConfigWrapper.getServiceNetworkDesc()
        val titleString = context.formattedStrings.get(R.string.login_trouble_create_account_title)
        val messageString = context.formattedStrings.get(R.string.login_trouble_create_account_message)
        val builder = AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
                .setTitle(titleString.invoke(issuingServerLabel))
                .setMessage(messageString.invoke(issuingServerLabel))


        builder.setPositiveButton(R.string.got_it_no_punctuation, null)
        builder.setNegativeButton(R.string.create_new_account) { di, _ ->
            interactor?.launchAccountCreation(view)
            di.dismiss()
        }
        builder.create().apply { show(); buttonsToSpec() }
    }

    override fun onTermsClicked() {
        view?.showBottomSheet()
    }

    /**
     * Order matters: a PowerCoreError with a 401 is checked first and gets the
     * incorrect-credentials text with the throwable attached. For HTTP ApiExceptions, 403 maps to
     * maintenance, 401 and 404 to incorrect credentials, and any other code, e.g. 502, to "Network
     * error (502) logging in". Only errors that are not ApiExceptions are logged and sent to
     * Crashlytics.
     */
    fun handleError(throwable: Throwable?) {
        if (throwable == null) return
        if ((throwable is PowerCoreError) && throwable.response?.code() == 401) {
            view?.showValidationMessage(throwable.response?.code(), AppState.context.getString(R.string.username_password_incorrect), throwable)
            return
        }

        if (throwable is ApiException) {
            when (throwable.kind) {
                Kind.NETWORK -> view?.showValidationMessage(null, "Internet is not available, check your device's internet connection.")
                Kind.HTTP -> {
                    val response = throwable.response
                    when {
                        response != null -> view?.let {
                            val code = response.code()
                            when {
                                code == 500 -> it.showValidationMessage(code, AppState.context.getString(R.string.login_error_generic_server))
                                code == 503 -> it.showValidationMessage(code, AppState.context.getString(R.string.login_error_service_unavailable))
                                code == 403 -> it.showValidationMessage(code, AppState.context.getString(R.string.login_error_maintenance))
                                code == 401 || code == 404 -> it.showValidationMessage(code, AppState.context.getString(R.string.username_password_incorrect))
                                else -> it.showValidationMessage(code, "Network error (" + response.code() + ") logging in. Please try again.")
                            }
                        }
                        else -> view?.showValidationMessage(null, "Network error logging in. Please try again.")
                    }
                }
                Kind.UNEXPECTED -> view?.showValidationMessage(null, "Unexpected error occurred. Please try again.")
            }
        } else {
            Log.e("LoginPresenter", "handleError: some error", throwable)
            firebaseCrashlytics.recordException(Throwable("LoginPresenter:: Issue logging in", throwable))
            view?.showValidationMessage(null, "Error logging in. Please try again.")
        }
    }

    /**
     * Matched by view id: each control is shown and wired when its URL or setting allows it, and
     * hidden otherwise; ids not listed are left untouched.
     */
    override fun hideOrSetClickable(v: View, listener: View.OnClickListener?) {
        when (v.id) {
            R.id.create_account -> if (TextUtils.isEmpty(NetworkFeatureConfigWrapper.getRegisterUrl())) {
                v.gone()
            } else {
                v.setOnClickListener { onCreateAccountClicked() }
                v.visible()
            }
            // The terms link stays visible if either the terms URL or the privacy URL is set,
            // matching the entries the bottom sheet can hold.
            R.id.terms_and_conditions -> if (NetworkFeatureConfigWrapper.getTermsAndConditionsUrl().isNullOrEmpty() && NetworkFeatureConfigWrapper.getPrivacyPolicyUrl().isNullOrEmpty()) {
                v.gone()
            } else {
                v.setOnClickListener { onTermsClicked() }
                v.visible()
            }
            R.id.trouble_help -> if (NetworkFeatureConfigWrapper.getForgotPassUrl().isNotNullOrEmpty()) {
                v.setOnClickListener { onForgotPasswordClicked() }
                v.visible()
            } else {
                v.gone()
            }
            // Settings is wired but never made visible here, so it keeps its layout visibility
            // when allowed.
            R.id.settings ->
                if (SettingsHelper.shouldShowDevelopmentFeatures()) {
                    v.setOnClickListener { onLogoClicked() }
                } else {
                    v.gone()
                }
            // Always wired, with no URL check.
            R.id.help_link -> v.setOnClickListener { onContactSupportClicked(view as Activity) }
        }
    }


    /**
     * Shown only when the error asks for an alert. For code 86 the details are used as a format
     * string filled with the service network description; if that description is null, details
     * stay null and the dialog has no message.
     */
    override fun showErrorDialog(context: Context, error: PowerCoreError) {
        if (error.requiresAlert()) {
            var details: String? = null
            val is86 = error.code == 86
            val tmp = error.getDetails(context)
            if (tmp != null && is86) {
                val issuingDesc = NetworkFeatureConfigWrapper.getServiceNetworkDesc()
                if (issuingDesc != null) {
                    details = String.format(tmp, issuingDesc)
                }
            } else {
                details = tmp
            }
            val builder = AlertDialog.Builder(context, R.style.AppTheme_Dialog_Alert)
            builder.setTitle(error.getTitle(context))
            if (details != null) {
                builder.setMessage(details)
            }
            // Only one positive button is set: retry if allowed, otherwise contact support for
            // code 4 or 86. Example: code 86 without retry gets contact support and no reset
            // button.
            if (error.allowsRetry()) {
                builder.setPositiveButton(R.string.eb_binding_button_try_again, null)
            } else if (error.code == 4 || is86) {
                builder.setPositiveButton(R.string.contact_support) { _, _ ->
                    onContactSupportClicked(context)
                }
            }
            // The reset button needs a forgot-password URL and is never offered for code 86.
            if (NetworkFeatureConfigWrapper.getForgotPassUrl().isNotNullOrEmpty() && !is86) {
                builder.setNegativeButton(R.string.reset_password) { _, _ -> onForgotPasswordClicked() }
            }
            builder.create().apply { show(); buttonsToSpec() }
        }
    }

}
