/*
 * Decides, for each URL the WebView is about to load, whether the app handles it itself or lets
 * the WebView go on. shouldOverrideUrlLoading asks the base class first and passes its answer to
 * shouldReallyOverrideUrlLoading. That method checks the URI against a fixed order of kinds and
 * falls back to the base answer only when none matches. Handled links go to the advisor card
 * share, the home screen, a custom tab, an inline PDF page, the WebView itself or an email intent.
 * Subclasses can follow history changes by overriding onPageChanged.
 */
package com.dordavio.blueprint.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.R
import com.dordavio.blueprint.domain.isMailTo
import com.dordavio.blueprint.domain.isPdf
import com.dordavio.blueprint.domain.isPwly
import com.dordavio.blueprint.domain.isReferralsOauth
import com.dordavio.blueprint.domain.isShopify
import com.dordavio.blueprint.extensions.email
import com.dordavio.blueprint.extensions.formattedStrings
import com.dordavio.blueprint.extensions.handlePossibleUri
import com.dordavio.blueprint.extensions.shareAdvisorCard
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper
import com.dordavio.blueprint.util.customtabs.WebViewFallback

open class UriHandlingWebViewClient(val activity: Activity?) : WebViewClient() {

    /**
     * Last pwly URI acted on. Only pwly URIs set it, so a repeat is ignored even if other kinds of
     * links came in between, until reset clears it.
     */
    private var lastUriHandled: Uri? = null

    fun reset() {
        lastUriHandled = null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest) =
            shouldReallyOverrideUrlLoading(
                    view, request.url, super.shouldOverrideUrlLoading(view, request))

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        onPageChanged(view, url, isReload)
    }

    /**
     * Called after every history update, reloads included. It is empty here so that subclasses can
     * override it.
     */
    open fun onPageChanged(view: WebView?, url: String?, isReload: Boolean) {
        // no op
    }

    private fun shouldReallyOverrideUrlLoading(view: WebView?, uri: Uri, supr: Boolean): Boolean {
        if (uri.isPwly()) {
            // prevent handling the same URI twice in a row
            if (uri != lastUriHandled) {
                if (uri.host == view?.context?.getString(R.string.advisor_share_uri_host)) {
                    view?.shareAdvisorCard()
                } else {
                    // Copied to a local so the smart cast to HomeActivity holds. If activity is
                    // null, nothing is started, but the URI still counts as handled.
                    val a = activity
                    if (a is HomeActivity) {
                        a.handlePossibleUri(uri)
                    } else {
                        val i = Intent(view?.context, HomeActivity::class.java)
                        i.data = uri
                        activity?.startActivity(i)
                    }
                }
                lastUriHandled = uri
            }

            // This tells the WebView to take no action.
            return true
        } else if (uri.isShopify()) {
            val tabIntent = CustomTabsHelper.createCustomTabIntent(activity, true)
            CustomTabActivityHelper.openCustomTab(activity, tabIntent, uri, WebViewFallback())
            return true
        } else if (uri.isPdf()) {
            view?.context?.let {
                val formattedString = it.formattedStrings[R.string.webview_inline_pdf_viewing]
                // formattedStrings yields a function that is given the PDF URI as text, and the
                // WebView loads the string it returns in place of the PDF itself.
                view.loadUrl(formattedString(uri.toString()))
            }
            return true
        } else if (uri.isReferralsOauth()) {
            // navigate to this URI inside of the WebView
            view?.loadUrl(uri.toString())
            return true
        } else if (uri.isMailTo()) {
            uri.toString().email()?.let { activity?.startActivity(it) }
            return true
        }
        return supr
    }
}
