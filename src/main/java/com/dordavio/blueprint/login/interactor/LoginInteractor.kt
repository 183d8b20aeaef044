/*
 * Handles the login screen's non-UI work: checking credentials against the API, saving the
 * signed-in account in Android's AccountManager, stepping through saved credentials for autofill,
 * and opening help and policy pages. When an AccountManager authenticator starts the login, the
 * response object from the intent is told at construction that the request is continuing.
 * finishLoginSuccessfully then delivers the account bundle to it once and clears it. Lookup and
 * register treat a non-positive customer id as an error, and attemptLogin clears cached lookup
 * data on any failure. The launch methods find the host Activity from a view that is either an
 * Activity or a Fragment.
 */
package com.dordavio.blueprint.login.interactor

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.core.util.Pair

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.autocomplete.AutoComplete
import com.dordavio.blueprint.autocomplete.Credential
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.login.view.LoginView
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.settings.LoginSettingsActivity
import com.dordavio.blueprint.stats.StatTracker
import com.dordavio.blueprint.util.AccountManagerHelper
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper
import com.dordavio.blueprint.util.customtabs.WebViewFallback

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

import java.io.IOException

import retrofit2.HttpException

class LoginInteractor(val intent: Intent?) : LoginInteractorImpl {

    /**
     * Non-null only when the intent carries an authenticator response; otherwise
     * finishLoginSuccessfully just returns its intent.
     */
    private var authResponse: AccountAuthenticatorResponse? =
            intent?.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)

    /**
     * Account type used both for the stored Account and in the result bundle.
     */
    private var dordavioAccountType: String = AppState.context.getString(R.string.account_type)

    init {
        // Tells the waiting AccountManager caller that the request is still being handled, so it
        // keeps waiting for onResult.
        authResponse?.onRequestContinued()
    }

    override fun finishLoginSuccessfully(accountName: String, accountPassword: String,
                                         authToken: String,
                                         lookup: CustomerLookupData): Maybe<Intent> {
        val am = AccountManager.get(AppState.context)
        val account = Account(accountName, dordavioAccountType)
        val customerId = lookup.customerId
        val lookupDataJson = Gson().toJson(lookup)
        DordavioApp.logger
                .setTag("Login")
                .setLogLevel(Log.DEBUG)
                .logFor(Logger.Filter.GENERAL)
                .log("finishLoginSuccessfully() called with: accountName = [$accountName], " +
                        "lookupData = [$lookupDataJson], customerId = [$customerId]")
        // Personal data and password are stored before the token, and the token is saved under the
        // API client's account type rather than dordavioAccountType.
        AccountManagerHelper.storePersonalData(accountPassword, lookup, customerId, am, account)
        am.setAuthToken(account, PowerCore.apiClient().accountType, authToken)

        val result = Bundle()
        result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName)
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, dordavioAccountType)
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken)

        val returnIntent = Intent()
        returnIntent.putExtras(result)
        // The password travels as an extra in the returned intent, beside the standard
        // AccountManager keys in the bundle.
        returnIntent.putExtra("dordavio_password", accountPassword)
        PowerCore.apiClient().resetAccount()
        // Answers the authenticator at most once; clearing the field means a later call only
        // builds and returns the intent.
        authResponse?.let {
            it.onResult(result)
            authResponse = null
        }
        return Maybe.just(returnIntent)
    }

    override fun lookup(user: String, password: String): Maybe<CustomerLookupData> {
        return ApiClientRx
                .lookup(LoginModel(user, password), PowerCore.apiClient())
                .flatMap { lookupData ->
                    if (lookupData.customerId <= 0)
                        Maybe.error(Throwable("No customer id in lookup"))
                    else
                        Maybe.just(lookupData)
                }
    }

    override fun register(user: String, password: String): Maybe<CustomerLookupData> {
        return ApiClientRx
                .register(LoginModel(user, password), PowerCore.apiClient())
                .flatMap { lookupData ->
                    if (lookupData.customerId <= 0)
                        // Same rule as lookup: a non-positive id from registration is reported as
                        // an error.
                        Maybe.error(Throwable("No customer id in registration"))
                    else
                        Maybe.just(lookupData)
                }
    }

    override fun attemptLogin(auth: LoginModel): Maybe<String> {
        return ApiClientRx
                .invalidateAuthToken(auth, PowerCore.apiClient())
                .onErrorResumeNext(Function<Throwable, MaybeSource<out String>> { throwable ->
                    AppState.lookupData.evict()
                    // HttpException and IOException are wrapped as ApiException; any other
                    // throwable is re-emitted unchanged.
                    when (throwable) {
                        is HttpException, is IOException ->
                            Maybe.error(ApiException.fromThrowable(throwable))
                        else ->
                            Maybe.error(throwable)
                    }
                })
    }

    override fun launchLoginSettings() {
        val intent = Intent(AppState.context, LoginSettingsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppState.context.startActivity(intent)
    }

    override fun attemptAutofill(
            match: Credential?, reverse: Boolean,
            currentCredential: Credential?): Credential? {
        // With no match, the result is the first credential, or the last when reverse is set. A
        // match equal to currentCredential steps to next or previous, and any other match is
        // returned as is.
        var value: Credential? = match
        match?.let {
            if (currentCredential == match) {
                value = if (!reverse) {
                    AutoComplete.next(match)
                } else {
                    AutoComplete.previous(match)
                }
            }
        } ?: run {
            value = if (!reverse) {
                AutoComplete.first()
            } else {
                AutoComplete.last()
            }
        }
        return value
    }

    override fun launchForgotPassword(view: LoginView?) {
        var activity: Activity? = null
        // For a null view or one that is neither Activity nor Fragment, activity stays null and
        // nothing is tracked or opened.
        when {
            view is Activity -> activity = view
            view is Fragment -> activity = view.activity
        }
        activity?.let {
            StatTracker.track("app", "login_issue_pwreset")
            openCustomTab(it, NetworkFeatureConfigWrapper.getForgotPassUrl(), true)
        }
    }

    override fun launchAccountCreation(view: LoginView?) {
        var activity: Activity? = null
        when {
            view is Activity -> activity = view
            view is Fragment -> activity = view.activity
        }
        activity?.let {
            StatTracker.track("app", "login_issue_newacct")
            openCustomTab(it, NetworkFeatureConfigWrapper.getRegisterUrl(), true)
        }
    }

    override fun launchTermLink(view: LoginView?, url: String?) {
        var activity: Activity? = null
        when {
            view is Activity -> activity = view
            view is Fragment -> activity = view.activity
        }
        // Unlike the two methods above, no stat is tracked and the caller supplies the URL.
        openCustomTab(activity, url, true)
    }

    fun validateValues(userName: String, password: String): Boolean {
        // Both values must be non-empty, so ("a", "") gives false; a value of only spaces still
        // counts as filled.
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
    }

    private fun openCustomTab(activity: Activity?, url: String?, homeAsUp: Boolean) {
        // The custom tab intent is built for the same activity, with WebViewFallback passed as the
        // fallback handler.
        CustomTabActivityHelper.openCustomTab(activity,
                CustomTabsHelper.createCustomTabIntent(activity, homeAsUp), Uri.parse(url),
                WebViewFallback())
    }

    private fun launchUrlInBrowser(activity: Activity?, url: String?) {
        // Called only for PDF policy links, which go out as a plain ACTION_VIEW intent; it does
        // nothing without an activity.
        if (activity != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            val parsedUrl = Uri.parse(url)
            intent.data = parsedUrl
            activity.startActivity(intent)
        }
    }

    override fun handleBottomSheetSelection(view: LoginView?, bottomSheet: BottomSheetDialog, item: Pair<Int, String?>) {
        var activity: Activity? = null
        when {
            view is Activity -> activity = view
            view is Fragment -> activity = view.activity
        }
        when {
            // The sheet is hidden first. A URL whose extension is pdf, such as one ending in
            // policy.pdf, opens via launchUrlInBrowser, and any other URL opens in a custom tab.
            item.first == R.string.login_policies_disclaimer_privacy_policy -> {
                view?.hideBottomSheet()
                val url = NetworkFeatureConfigWrapper.getPrivacyPolicyUrl()
                if (MimeTypeMap.getFileExtensionFromUrl(url) == "pdf")
                    launchUrlInBrowser(activity, url)
                else
                    openCustomTab(activity, url, true)
            }
            // Same handling for the terms URL; item ids matching neither branch are ignored.
            item.first == R.string.login_policies_disclaimer_terms -> {
                view?.hideBottomSheet()
                val url = NetworkFeatureConfigWrapper.getTermsAndConditionsUrl()
                if (MimeTypeMap.getFileExtensionFromUrl(url) == "pdf")
                    launchUrlInBrowser(activity, url)
                else
                    openCustomTab(activity, url, true)
            }
        }

    }
}
