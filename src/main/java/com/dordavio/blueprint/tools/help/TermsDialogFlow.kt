/*
 * Runs a terms-and-conditions dialog sequence on the main thread. Step one offers accept or
 * decline, declining asks for confirmation that can return to step one, and both paths end in a
 * completion dialog whose button posts the choice. Configuration arrives through the companion's
 * shared Builder, whose show() fills the companion's mutable fields and calls
 * showTermsStepOneDialog. Each dialog function stores its dialog in dgx so isDialogShowing can
 * report it. postTermsAcceptance turns failed network calls into completion, and end() then
 * invokes the stored callback or action for the outcome.
 */
package com.dordavio.blueprint.tools.help

import android.app.Dialog
import android.net.Uri
import rx.functions.Action0
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.R
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.utils.Patterns
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.extensions.updateTerms
import com.dordavio.blueprint.network.PowerCore
import io.reactivex.CompletableSource
import java.util.regex.Pattern
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper
import com.dordavio.blueprint.util.customtabs.WebViewFallback

class TermsDialogFlow {

    /**
     * Single-object alternative to separate accept and decline actions; end() calls one of its
     * methods for the outcome.
     */
    interface OnResponse {
        fun onAccept()
        fun onDecline()
    }

    companion object {
        /**
         * One Builder is shared by every entry point below, so values set for one flow persist
         * into later ones unless overwritten.
         */
        val builder = Builder()

        // Shared state of the terms dialog flow
        var dgx: Dialog? = null
        /**
         * These fields are written by Builder.show() and read by the dialog functions and end();
         * nothing clears them after a flow finishes.
         */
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
         * dgx may still reference a dismissed dialog, so the answer rests on isShowing, and it is
         * false when nothing has been stored.
         */
        @JvmStatic
        fun isDialogShowing() = dgx?.isShowing ?: false
    }
}

val eventTag = "TermsDeclined.EnergyBridge"

fun showTermsStepOneDialog() {
    // Posting lets this be called from any thread, but the dialog is built later, so it is not yet
    // visible when the call returns.
    Handler(Looper.getMainLooper()).post {
        TermsDialogFlow.dgx = null

        // Without a terms URL the trailing link text is dropped from the message
        val msg = if (TermsDialogFlow.termsUrl != null) {
            val base = AppState.context.getString(R.string.tandc_step_one_message)
            SpannableString(base).apply {
                // In a regex the final dot matches any character, so the link covers the phrase
                // followed by any single character.
                val pattern = Pattern.compile(" View Terms and Conditions.")
                addLink(pattern, R.color.tandc_positive, Runnable {
                    val intent = CustomTabsHelper.createCustomTabIntent(AppState.activity(), true)
                    CustomTabActivityHelper.openCustomTab(AppState.activity(), intent, TermsDialogFlow.termsUrl, WebViewFallback())
                })
            }
        } else {
            // removeSuffix changes the text only when the message ends with exactly this phrase;
            // otherwise the message is shown whole.
            SpannableString(AppState.context.getString(R.string.tandc_step_one_message)
                .removeSuffix(" View Terms and Conditions."))
        }

        val builder = AlertDialog.Builder(AppState.activity() as Context, R.style.AppTheme_Dialog_Alert)
            .setTitle(R.string.tandc_step_one_title)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(R.string.tandc_step_one_positive) { _, _ -> showTermsCompletionDialog(true) }
            .setNegativeButton(R.string.tandc_step_one_negative) { _, _ -> showTermsStepNegativeConfirmationDialog() }

        val dialog = builder.create()
        TermsDialogFlow.dgx = dialog
        dialog.show()

        // Without LinkMovementMethod the ClickableSpan would be drawn but would not receive taps;
        // the message view can only be found after show().
        dialog.findViewById<TextView>(android.R.id.message)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Buttons are looked up only after show(), once AlertDialog has created them.
        dialog.apply {
            getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(AppState.context, R.color.tandc_positive))
            getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(AppState.context, R.color.tandc_negative))
        }
    }
}

/**
 * Final dialog for both paths; since it cannot be cancelled, its single button is the only exit,
 * and it carries acceptance through to postTermsAcceptance.
 */
private fun showTermsCompletionDialog(acceptance: Boolean) {
    TermsDialogFlow.dgx = null

    val builder = AlertDialog.Builder(AppState.activity() as Context, R.style.AppTheme_Dialog_Alert)
        .setTitle(R.string.tandc_acceptance_title)
        .setMessage(R.string.tandc_acceptance_message)
        .setCancelable(false)
        .setPositiveButton(R.string.tandc_acceptance_positive) { _, _ -> postTermsAcceptance(DordavioApp.customer, acceptance) }

    val dialog = builder.create()
    TermsDialogFlow.dgx = dialog
    // The identity check stops this dismissal from clearing a newer dialog already stored in dgx.
    dialog.setOnDismissListener { if (TermsDialogFlow.dgx === dialog) TermsDialogFlow.dgx = null }
    dialog.show()

    dialog.apply {
        getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(AppState.context, R.color.tandc_positive))
    }
}

/**
 * Confirmation after declining: the positive button records the decline, and the negative button
 * rebuilds step one from scratch.
 */
private fun showTermsStepNegativeConfirmationDialog() {
    TermsDialogFlow.dgx = null

    val builder = AlertDialog.Builder(AppState.activity() as Context, R.style.AppTheme_Dialog_Alert)
        .setTitle(R.string.tandc_decline_title)
        .setMessage(R.string.tandc_decline_message)
        .setCancelable(false)
        .setPositiveButton(R.string.tandc_decline_positive) { _, _ -> showTermsCompletionDialog(false) }
        .setNegativeButton(R.string.tandc_decline_negative) { _, _ -> showTermsStepOneDialog() }

    val dialog = builder.create()
    TermsDialogFlow.dgx = dialog
    dialog.show()

    dialog.apply {
        getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(AppState.context, R.color.tandc_positive))
        getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(AppState.context, R.color.tandc_negative))
    }
}

private fun postTermsAcceptance(customer: DordavioCustomer?, acceptance: Boolean) {
    // The outcome of the removal is ignored; it always completes
    val seq1 = ApiClientRx.removeEnergyBridge(PowerCore.apiClient())
        .flatMapCompletable {
            // Completes at once, so the value emitted by the removal is discarded and only its
            // finishing matters.
            CompletableSource { t ->
                t.onComplete()
            }
        }
        .onErrorComplete()
    // Null when updateTerms returns null; otherwise failures of the update are turned into
    // completion.
    val seq2 = customer.updateTerms(acceptance)?.onErrorComplete()

    // Declining removes the energy bridge before recording the terms; both outcomes reach
    // end() and its callbacks.
    when (acceptance) {
        // concatWith subscribes to the terms update only after the removal completes; if seq2 is
        // null only the removal runs, and end(false) follows in both cases.
        false -> (seq2?.let { seq1.concatWith(it) } ?: seq1).onErrorComplete().subscribe {
            end(acceptance)
        }
        else -> customer.updateTerms(acceptance)?.onErrorComplete()?.subscribe {
            end(acceptance)
        }
    }
}

/**
 * Calls both the interface method and the matching action; safe calls skip whichever is unset, and
 * Builder normally leaves only one kind set.
 */
private fun end(acceptance: Boolean) {
    if (acceptance) {
        TermsDialogFlow.cb?.onAccept()
        TermsDialogFlow.accept?.call()
    } else {
        TermsDialogFlow.cb?.onDecline()
        TermsDialogFlow.decline?.call()
    }
}

/**
 * Sets one clickable span on each range that Patterns.findMatches returns, colouring it with the
 * given colour resource, and returns the same Spannable for chaining.
 */
private fun Spannable.addLink(pattern: Pattern, color: Int, callback: Runnable): Spannable {
    Linkify.addLinks(SpannableString(this), pattern, null)
    val matches = Patterns.findMatches(pattern, this.toString())
    val span = object : ClickableSpan() {
        override fun onClick(view: View) {
            callback.run()
        }

        // Draws the link without an underline, resolving the colour resource each time it is
        // drawn.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(AppState.context, color)
        }
    }

    for (match in matches) {
        // INCLUSIVE_INCLUSIVE lets the span grow over text inserted at either edge; for example, a
        // 27-character match ending a 100-character message spans 73 to 100.
        this.setSpan(span, match.start(), match.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }
    return this
}
