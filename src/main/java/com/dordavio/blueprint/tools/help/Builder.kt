/*
 * Collects a terms URL and either one OnResponse callback or separate accept and decline actions,
 * then show() copies them into TermsDialogFlow's shared fields and opens the first dialog.
 */
package com.dordavio.blueprint.tools.help

import android.net.Uri
import rx.functions.Action0

class Builder {
    private var termsUrl: Uri? = null
    private var cb: TermsDialogFlow.OnResponse? = null
    private var acceptAction: Action0? = null
    private var declineAction: Action0? = null

    fun parseTerms(uri: Uri? = null): Builder {
        this.termsUrl = uri
        return this
    }

    /**
     * A null string leaves any earlier URL in place, whereas the Uri overload overwrites it with
     * null.
     */
    fun parseTerms(string: String? = null): Builder {
        string?.let { this.termsUrl = Uri.parse(string) }
        return this
    }

    /**
     * The callback and the actions exclude each other: this clears both actions, and each action
     * setter below clears the callback.
     */
    fun with(callback: TermsDialogFlow.OnResponse?): Builder {
        this.cb = callback
        this.acceptAction = null
        this.declineAction = null
        return this
    }

    fun with(accept: Action0? = null, decline: Action0? = null): Builder {
        this.cb = null
        this.acceptAction = accept
        this.declineAction = decline
        return this
    }

    fun onAccept(accept: Action0? = null): Builder {
        this.cb = null
        this.acceptAction = accept
        return this
    }

    fun onDecline(decline: Action0? = null): Builder {
        this.cb = null
        this.declineAction = decline
        return this
    }

    /**
     * Overwrites whatever an earlier flow left in TermsDialogFlow, while this builder keeps its
     * own values for later calls.
     */
    fun show() {
        TermsDialogFlow.cb = cb
        TermsDialogFlow.accept = acceptAction
        TermsDialogFlow.decline = declineAction
        TermsDialogFlow.termsUrl = termsUrl

        showTermsStepOneDialog()
    }
}
