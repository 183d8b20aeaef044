package com.dordavio.blueprint.login.presenter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.dordavio.blueprint.apiclient.models.PowerCoreError
import com.dordavio.blueprint.autocomplete.Credential

/**
 * Contract for the login screen's presenter. Each method handles one user action from the login
 * view.
 */
interface LoginPresenterImpl {

    /**
     * Shows the given PowerCoreError in a dialog built from the supplied context.
     */
    fun showErrorDialog(context: Context, error: PowerCoreError)

    /**
     * Login button pressed with the entered credential
     */
    fun onLoginClicked(credential: Credential)

    /**
     * Forgot password
     */
    fun onForgotPasswordClicked()

    /**
     * Creates a new account
     */
    fun onCreateAccountClicked()

    /**
     * System terms of service
     */
    fun onTermsClicked()

    /**
     * For general help
     */
    fun onHelpRequested()

    /**
     * Intercept onTap event
     */
    fun onLogoClicked()

    /**
     * Contact support
     */
    fun onContactSupportClicked(context: Context? = null)

    /**
     * Manage maintenance mode behaviours
     */
    fun onMaintenanceDetailsClicked()

    /**
     * Takes the two login-screen buttons as left and right.
     */
    fun easterHasSprung(left: AppCompatButton, right: AppCompatButton)

    /**
     * Autofill tapped
     */
    fun onAutofillClicked(text: String)

    /**
     * Autofill double tapped
     */
    fun onAutofillDoubleTap(text: String)

    /**
     * Hide or set clickable listener
     */
    fun hideOrSetClickable(v: View, listener: View.OnClickListener? = null)
}
