package com.dordavio.blueprint.login.view

import android.content.Intent
import android.view.View
import com.dordavio.blueprint.apiclient.models.PowerCoreError
import com.dordavio.blueprint.autocomplete.Credential
import com.dordavio.blueprint.mvp.view.BaseMVPView

/**
 * Login screen operations the presenter calls on its view.
 */
interface LoginView : BaseMVPView {

    /**
     * All arguments default to null. Callers pass whichever of response code, message or error
     * they have.
     */
    fun showValidationMessage(
        response: Int? = null,
        errorMessage: String? = null,
        error: PowerCoreError? = null
    )

    /**
     * @see NetworkFeatureConfigWrapper.isServiceNetworkUnderMaintenance
     *
     */
    fun nudgeMaintenanceModeInEffect()

    /**
     * Show the bottom sheet
     */
    fun showBottomSheet()

    /**
     * Change the autocomplete direction
     */
    fun autoCompleteDirectionChange(reverse: Boolean)


    /**
     * Show maintenance details in bottom sheet
     */
    fun showMaintenanceDetails(title: String, message: String)

    /**
     * Hide bottom sheet
     */
    fun hideBottomSheet()

    /**
     * Attempt to auto-complete credential. Check if available.
     */
    fun attemptAutoComplete()


    /**
     * Autocomplete was attempted but maybe it was a failure?
     */
    fun nudgeAutoCompleteFail()

    /**
     * If a match was found, apply credential
     */
    fun onAutofillMatchFound(match: Credential?)


    /**
     * Center the bottom text on the given view
     */
    fun centerBottomText(autofill: View)

    /**
     * Intent for activity results
     */
    fun launch(result: Intent?)
}
