/*
 * Defines what the chat presenter may ask of its screen: report form success, show a form error
 * and supply a stats tag. The default methods need nothing from the implementing class.
 */
package com.dordavio.blueprint.support.chat.view

import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.mvp.view.BaseMVPView

interface ChatView : BaseMVPView {
    fun getStatsEventTag() = "HelpCenter"

    fun handlePreChatFormSuccess()

    fun showPreChatFormError(errorState: ValidationResult)

    /**
     * Each failure maps to its string resource through the app-wide context; FormSuccess falls to
     * the else branch and yields an empty string.
     */
    fun getErrorMessage(errorState: ValidationResult): String {
        return when (errorState) {
            is ValidationResult.EmptyName -> AppState.context.getString(R.string.prechat_error_empty_name)
            is ValidationResult.EmptyEmail -> AppState.context.getString(R.string.prechat_error_empty_email)
            is ValidationResult.FormatEmail -> AppState.context.getString(R.string.prechat_error_wrong_format_email)
            is ValidationResult.EmptyMessage -> AppState.context.getString(R.string.prechat_error_empty_issue)
            else -> ""
        }
    }
}
