/*
 * Defines the operations the login screen calls on its interactor. These are Rx Maybe-returning
 * calls for lookup, registration, login and finishing the account, plus synchronous autofill and
 * page-launching helpers.
 */
package com.dordavio.blueprint.login.interactor

import android.content.Intent

import androidx.core.util.Pair

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dordavio.blueprint.apiclient.models.LoginModel
import com.dordavio.blueprint.apiclient.models.access.CustomerLookupData
import com.dordavio.blueprint.autocomplete.Credential
import com.dordavio.blueprint.login.view.LoginView

import io.reactivex.Maybe

interface LoginInteractorImpl {
    /**
     * Stores the account and emits an intent carrying name, type, token and password.
     */
    fun finishLoginSuccessfully(accountName: String, accountPassword: String, authToken: String,
                                lookup: CustomerLookupData): Maybe<Intent>

    fun lookup(user: String, password: String): Maybe<CustomerLookupData>

    fun register(user: String, password: String): Maybe<CustomerLookupData>

    fun attemptLogin(auth: LoginModel): Maybe<String>

    fun launchLoginSettings()

    /**
     * Chooses which saved credential to fill next; reverse walks backwards.
     */
    fun attemptAutofill(
            match: Credential?, reverse: Boolean,
            currentCredential: Credential?): Credential?

    fun launchForgotPassword(view: LoginView?)

    fun launchAccountCreation(view: LoginView?)

    fun launchTermLink(view: LoginView?, url: String?)

    /**
     * Only the item's first element, a string resource id, picks the page to open.
     */
    fun handleBottomSheetSelection(view: LoginView?, bottomSheet: BottomSheetDialog, item: Pair<Int, String?>)
}
