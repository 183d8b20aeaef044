package com.dordavio.blueprint.apiclient.models

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclient.exceptions.ApiException
import com.dordavio.blueprint.apiclient.exceptions.Kind
import com.dordavio.blueprint.apiclient.internal.interfaces.ContextAware
import com.dordavio.blueprint.apiclient.internal.interfaces.strings

import retrofit2.Response

/**
 * Extends ApiException as an HTTP error carrying a server error code that decides the title,
 * details, alert need and retry permission of a login failure.
 */
class PowerCoreError(message: String?, url: String?, response: Response<*>?, throwable: Throwable?) :
        ApiException(message, url, response, Kind.HTTP, throwable), ContextAware {

    /**
     * Stays 0 unless set, and 0 falls into every default branch below.
     */
    @SerializedName("errorCode")
    var code: Int = 0

    override val context: Context?
        get() = super.context

    fun getTitle(context: Context): String {
        if (code == 86) {
            // Code 86 gets a resource title, and every other code gets the fixed text.
            return context.strings[R.string.login_error_non_eligible_account]
        }
        return "Login Error"
    }

    /**
     * Codes 2, 3, 4 and 86 map to resource text, and any other code returns null.
     */
    fun getDetails(context: Context): String? {
        when (code) {
            2  -> return context.strings[R.string.login_error_two_attempts_remaining]
            3  -> return context.strings[R.string.login_error_one_attempt_remaining]
            4  -> return context.strings[R.string.login_error_locked_out]
            86 -> return context.strings[R.string.login_error_account_finaled]
            else -> return null
        }
    }

    /**
     * True for exactly the codes that have details, so code 3 shows an alert and still allows a
     * retry, while code 4 shows an alert and blocks retries.
     */
    fun requiresAlert(): Boolean {
        return when(code) {
            2,
            3,
            4,
            86 -> true
            else -> false
        }
    }

    // Locked-out (4) and finaled (86) accounts can't retry
    fun allowsRetry(): Boolean {
        return code != 4 &&
                code != 86
    }

}
