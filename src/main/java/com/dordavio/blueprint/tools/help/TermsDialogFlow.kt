package com.dordavio.blueprint.tools.help

import android.app.Dialog
import android.net.Uri
import rx.functions.Action0

class TermsDialogFlow {

    interface OnResponse {
        fun onAccept()
        fun onDecline()
    }

    companion object {
        /**
         * One builder shared by every caller, so values from earlier chains persist unless
         * overwritten.
         */
        val builder = Builder()

        // Shared state of the terms dialog flow
        var dgx: Dialog? = null
        var termsUrl: Uri? = null
        var cb: OnResponse? = null
        var accept: Action0? = null
        var decline: Action0? = null

        @JvmStatic
        fun forTerms(uri: Uri? = null)
                = builder.parseTerms(uri)

        @JvmStatic
        fun forTerms(string: String?)
                = builder.parseTerms(string)

        /**
         * Passing a callback discards any accept or decline action already set.
         */
        @JvmStatic
        fun with(callback: OnResponse)
                = builder.with(callback)

        @JvmStatic
        fun with(accept: Action0? = null, decline: Action0? = null)
                = builder.with(accept, decline)

        @JvmStatic
        fun onAccept(accept: Action0? = null)
                = builder.onAccept(accept)

        @JvmStatic
        fun onDecline(decline: Action0? = null)
                = builder.onDecline(decline)

        /**
         * False when no dialog has been stored.
         */
        @JvmStatic
        fun isDialogShowing() = dgx?.isShowing ?: false
    }
}
